// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api, not served here): a loaded reward video; none is ever loaded here.
package com.kwad.sdk.api;

import android.app.Activity;

import com.kwad.sdk.api.model.AdExposureFailedReason;

public interface KsRewardVideoAd {

    boolean isAdEnable();

    int getECPM();

    void setBidEcpm(int ecpm);

    void setBidEcpm(long ecpm, long lossEcpm);

    void reportAdExposureFailed(int reason, AdExposureFailedReason info);

    void setRewardAdInteractionListener(RewardAdInteractionListener listener);

    void showRewardVideoAd(Activity activity, KsVideoPlayConfig config);

    interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoSkipToEnd(long playDuration);

        void onVideoPlayStart();

        void onRewardVerify();

        void onRewardStepVerify(int taskType, int currentTaskStatus);

        void onExtraRewardVerify(int extraRewardType);
    }
}
