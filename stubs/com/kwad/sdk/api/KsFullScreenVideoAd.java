// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api, not served here): a loaded full-screen video; none is ever loaded here.
package com.kwad.sdk.api;

import android.app.Activity;

import com.kwad.sdk.api.model.AdExposureFailedReason;

public interface KsFullScreenVideoAd {

    boolean isAdEnable();

    int getECPM();

    void setBidEcpm(int ecpm);

    void setBidEcpm(long ecpm, long lossEcpm);

    void reportAdExposureFailed(int reason, AdExposureFailedReason info);

    void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener);

    void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config);

    interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedVideo();
    }
}
