// Stand-in for the TopOn (AnyThink) ad SDK (com.anythink, not served here): a splash ad; loadAd() ends in onNoAdError (no fill), so it is never ready.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.anythink.NoFill;
import com.anythink.core.api.AdError;

public class ATSplashAd {

    private ATSplashAdListener listener;

    public ATSplashAd(Context context, String placementId, ATSplashAdListener listener) {
        this.listener = listener;
    }

    public ATSplashAd(Context context, String placementId, ATSplashAdListener listener, int fetchAdTimeout) {
        this(context, placementId, listener);
    }

    public void loadAd() {
        final ATSplashAdListener l = listener;
        if (l != null) {
            NoFill.post(() -> l.onNoAdError(AdError.noFill()));
        }
    }

    public boolean isAdReady() {
        return false;
    }

    public void show(Activity activity, ViewGroup container) {
    }

    public void onDestory() {
        listener = null;
    }
}
