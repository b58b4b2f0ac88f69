// Stand-in for the Sigmob ToBid (windmill) ad SDK (com.windmill.sdk, not served here): an interstitial; loadAd() ends in onInterstitialAdLoadError (no fill), so it is never ready.
package com.windmill.sdk.interstitial;

import android.app.Activity;

import com.windmill.sdk.NoFill;

import java.util.HashMap;

public class WMInterstitialAd {

    private final WMInterstitialAdRequest request;
    private WMInterstitialAdListener listener;

    public WMInterstitialAd(Activity activity, WMInterstitialAdRequest request) {
        this.request = request;
    }

    public void setInterstitialAdListener(WMInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final WMInterstitialAdListener l = listener;
        if (l != null) {
            NoFill.post(() -> l.onInterstitialAdLoadError(NoFill.error(), request.getPlacementId()));
        }
    }

    public boolean isReady() {
        return false;
    }

    public void show(Activity activity, HashMap<String, String> options) {
    }

    public void destroy() {
        listener = null;
    }
}
