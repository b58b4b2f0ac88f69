// Stand-in for the Pangle/GroMore SDK (com.bytedance.sdk.openadsdk, not served here): the base of a custom ad source's loader. The mediation layer that would call load() and listen
// to these callbacks is not here: the callbacks only record the last outcome.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;

import java.util.Map;

public abstract class MediationCustomBaseLoader {

    private int biddingType = MediationConstant.BIDING_TYPE_NORMAL;
    private boolean loaded;
    private int lastErrorCode;
    private String lastErrorMsg;
    private double price;

    public abstract void load(Context context, AdSlot adSlot, MediationCustomServiceConfig serviceConfig);

    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        return loaded ? MediationConstant.AdIsReadyStatus.AD_IS_READY : MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
    }

    public void receiveBidResult(boolean win, double winnerPrice, int loseReason, Map<String, Object> extra) {
    }

    public void onDestroy() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public int getBiddingType() {
        return biddingType;
    }

    public boolean isBidding() {
        return biddingType == MediationConstant.BIDING_TYPE_CLIENT_BIDING;
    }

    public boolean isClientBidding() {
        return biddingType == MediationConstant.BIDING_TYPE_CLIENT_BIDING;
    }

    public void callLoadSuccess() {
        loaded = true;
    }

    public void callLoadSuccess(double ecpm) {
        price = ecpm;
        loaded = true;
    }

    public void callLoadFail(int code, String message) {
        loaded = false;
        lastErrorCode = code;
        lastErrorMsg = message;
    }

    public void callAdVideoCache() {
    }

    public double getPrice() {
        return price;
    }
}
