// Stand-in for the Baidu Mobads SDK (com.baidu.mobads, not served here): a reward video; load() ends in onAdFailed (no fill), so no reward is ever granted.
package com.baidu.mobads.sdk.api;

import android.content.Context;

public class RewardVideoAd extends NoFillAd {

    public interface RewardVideoAdListener {
        void onAdShow();

        void onAdClick();

        void onAdClose(float playScale);

        void onAdFailed(String reason);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void playCompletion();

        void onAdSkip(float playScale);

        void onRewardVerify(boolean rewardVerify);

        void onAdLoaded();
    }

    private final RewardVideoAdListener listener;

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener) {
        this(context, adPlaceId, listener, false);
    }

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener, boolean useSurfaceView) {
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
