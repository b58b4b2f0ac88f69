/*
 * Reads the current ecpm of a held ad through a weak reference, so holding the price does not keep
 * the ad alive. Call setAdData first. getEcpm then picks the ad's mediation manager, prefers the
 * shown ecpm, falls back to the best ecpm and truncates the result to int.
 */
package com.obbevel.sdk;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

import java.lang.ref.WeakReference;

public class PriceHolder {
    /**
     * Null until setAdData runs and cleared once the ad is collected; both cases make getEcpm
     * return 0.
     */
    protected WeakReference<Object> adReference;

    public int getEcpm() {
        if (adReference == null || adReference.get() == null) {
            return 0;
        }
        String cpm = "0";
        Object adData = adReference.get();
        MediationBaseManager mediationManager = null;
        if (adData instanceof TTRewardVideoAd) {
            mediationManager = ((TTRewardVideoAd) adData).getMediationManager();
        } else if (adData instanceof CSJSplashAd) {
            mediationManager = ((CSJSplashAd) adData).getMediationManager();
        } else if (adData instanceof TTFullScreenVideoAd) {
            mediationManager = ((TTFullScreenVideoAd) adData).getMediationManager();
        }
        if (mediationManager != null && mediationManager.getShowEcpm() != null) {
            cpm = mediationManager.getShowEcpm().getEcpm();
        }
        // Falls back when the shown ecpm is null, "0" or "0.0". For example, shown "0.0" and best
        // "350.7" give 350.
        if (cpm == null || cpm.equals("0") || cpm.equals("0.0")) {
            if (mediationManager != null && mediationManager.getBestEcpm() != null) {
                cpm = mediationManager.getBestEcpm().getEcpm();
            }
        }
        if (cpm == null || TextUtils.equals("0", cpm)) {
            return 0;
        }
        float eCpm;
        try {
            eCpm = Float.parseFloat(cpm);
        } catch (NumberFormatException e) {
            return 0;
        }
        // The cast truncates toward zero, so "99.9" gives 99. Unlike toJson, nothing is divided by
        // 100 here.
        return (int) eCpm;
    }

    /**
     * Replaces any earlier ad and returns this for chaining.
     */
    public PriceHolder setAdData(Object adData) {
        adReference = new WeakReference<>(adData);
        return this;
    }
}
