// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api, not served here): a loaded interstitial; none is ever loaded here.
package com.kwad.sdk.api;

import android.app.Activity;

import com.kwad.sdk.api.model.AdExposureFailedReason;

public interface KsInterstitialAd {

    int getECPM();

    void setBidEcpm(int ecpm);

    void setBidEcpm(long ecpm, long lossEcpm);

    void reportAdExposureFailed(int reason, AdExposureFailedReason info);

    void setAdInteractionListener(AdInteractionListener listener);

    void showInterstitialAd(Activity activity, KsVideoPlayConfig config);

    interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdClosed();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedAd();
    }
}
