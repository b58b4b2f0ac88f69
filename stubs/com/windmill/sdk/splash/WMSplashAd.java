// Stand-in for the Sigmob ToBid (windmill) ad SDK (com.windmill.sdk, not served here): a splash ad; loading ends in onSplashAdFailToLoad (no fill), so nothing is shown.
package com.windmill.sdk.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.windmill.sdk.NoFill;

public class WMSplashAd {

    private final WMSplashAdRequest request;
    private WMSplashAdListener listener;

    public WMSplashAd(Activity activity, WMSplashAdRequest request, WMSplashAdListener listener) {
        this.request = request;
        this.listener = listener;
    }

    public void loadAdAndShow(ViewGroup container) {
        loadAdOnly();
    }

    public void loadAdOnly() {
        final WMSplashAdListener l = listener;
        if (l != null) {
            NoFill.post(() -> l.onSplashAdFailToLoad(NoFill.error(), request.getPlacementId()));
        }
    }

    public boolean isReady() {
        return false;
    }

    public void destroy() {
        listener = null;
    }
}
