// Stand-in for the Baidu Mobads SDK (com.baidu.mobads, not served here): a splash ad; load() ends in onAdFailed (no fill).
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.ViewGroup;

public class SplashAd extends NoFillAd {

    private final SplashInteractionListener listener;

    public SplashAd(Context context, String adPlaceId, SplashInteractionListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (listener != null) {
            handler.post(() -> listener.onAdFailed("no ad"));
        }
    }

    public void show(ViewGroup container) {
    }
}
