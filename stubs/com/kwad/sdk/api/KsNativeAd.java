// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api, not served here): a loaded native ad; none is ever loaded here.
package com.kwad.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.model.AdExposureFailedReason;

import java.util.List;
import java.util.Map;

public interface KsNativeAd {

    int getECPM();

    void setBidEcpm(int ecpm);

    void setBidEcpm(long ecpm, long lossEcpm);

    void reportAdExposureFailed(int reason, AdExposureFailedReason info);

    int getMaterialType();

    int getInteractionType();

    String getAdDescription();

    String getAdSource();

    String getActionDescription();

    String getAppName();

    String getAppIconUrl();

    float getAppScore();

    String getAppVersion();

    String getCorporationName();

    long getAppPackageSize();

    String getAppPrivacyUrl();

    String getPermissionInfoUrl();

    String getPermissionInfo();

    String getProductName();

    List<KsImage> getImageList();

    View getVideoView(Context context, KsAdVideoPlayConfig config);

    void setVideoPlayListener(VideoPlayListener listener);

    void registerViewForInteraction(Activity activity, ViewGroup container, List<View> clickViews,
                                    AdInteractionListener listener);

    void registerViewForInteraction(ViewGroup container, List<View> clickViews, AdInteractionListener listener);

    interface AdInteractionListener {
        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);

        boolean handleDownloadDialog(DialogInterface.OnClickListener listener);

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }

    interface VideoPlayListener {
        void onVideoPlayReady();

        void onVideoPlayStart();

        void onVideoPlayPause();

        void onVideoPlayResume();

        void onVideoPlayComplete();

        void onVideoPlayError(int what, int extra);
    }
}
