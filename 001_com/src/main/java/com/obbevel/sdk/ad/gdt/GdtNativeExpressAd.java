package com.obbevel.sdk.ad.gdt;

import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeAd;
import com.qq.e.ads.nativ.NativeExpressADView;

import util.AdExecutor;

/**
 * Wraps a loaded GDT express ad view. render asks the view to render itself; GdtCustomerNative's
 * listener then reports render success or failure.
 */
public class GdtNativeExpressAd extends MediationCustomNativeAd {

    private NativeExpressADView expressView;
    private AdSlot adSlot;

    public GdtNativeExpressAd(NativeExpressADView expressView, AdSlot adSlot) {
        this.expressView = expressView;
        this.adSlot = adSlot;
    }

    @Override
    public View getExpressView() {
        return expressView;
    }

    @Override
    public void render() {
        AdExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (expressView != null) {
                    expressView.render();
                }
            }
        });
    }

    @Override
    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        return expressView != null ? MediationConstant.AdIsReadyStatus.AD_IS_READY : MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (expressView != null) {
            expressView.destroy();
            expressView = null;
        }
    }
}
