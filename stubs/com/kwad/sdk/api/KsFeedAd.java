// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api, not served here): a loaded feed ad; none is ever loaded here.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import com.kwad.sdk.api.model.AdExposureFailedReason;

public interface KsFeedAd {

    int getECPM();

    void setBidEcpm(int ecpm);

    void setBidEcpm(long ecpm, long lossEcpm);

    void reportAdExposureFailed(int reason, AdExposureFailedReason info);

    View getFeedView(Context context);

    void setAdInteractionListener(AdInteractionListener listener);

    void setVideoSoundEnable(boolean enable);

    void setVideoPlayConfig(KsAdVideoPlayConfig config);

    interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }
}
