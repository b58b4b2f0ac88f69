// Stand-in for the Baidu Mobads SDK (com.baidu.mobads, not served here): a full-screen video; load() ends in onAdFailed (no fill).
package com.baidu.mobads.sdk.api;

import android.content.Context;

public class FullScreenVideoAd extends NoFillAd {

    public interface FullScreenVideoAdListener {
        void onAdShow();

        void onAdClick();

        void onAdClose(float playScale);

        void onAdFailed(String reason);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void playCompletion();

        void onAdSkip(float playScale);

        void onAdLoaded();
    }

    private final FullScreenVideoAdListener listener;

    public FullScreenVideoAd(Context context, String adPlaceId, FullScreenVideoAdListener listener) {
        this(context, adPlaceId, listener, false);
    }

    public FullScreenVideoAd(Context context, String adPlaceId, FullScreenVideoAdListener listener, boolean useSurfaceView) {
        this.listener = listener;
    }

    public void load() {
        if (listener != null) {
            handler.post(() -> listener.onAdFailed("no ad"));
        }
    }

    public void show() {
    }
}
