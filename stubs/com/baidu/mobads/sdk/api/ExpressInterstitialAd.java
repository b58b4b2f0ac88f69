// Stand-in for the Baidu Mobads SDK (com.baidu.mobads, not served here): an express interstitial; load() ends in onNoAd (no fill).
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;

public class ExpressInterstitialAd extends NoFillAd {

    private ExpressInterstitialListener listener;

    public ExpressInterstitialAd(Context context, String adPlaceId) {
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        final ExpressInterstitialListener l = listener;
        if (l != null) {
            handler.post(() -> l.onNoAd(3040001, "no ad"));
        }
    }

    public void show() {
    }

    public void show(Activity activity) {
    }
}
