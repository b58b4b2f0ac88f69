// Stand-in for the Sigmob ToBid (windmill) ad SDK (com.windmill.sdk, not served here): one loaded native ad; none is ever loaded here.
package com.windmill.sdk.natives;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

import java.util.List;

public interface WMNativeAdData {

    int getNetworkId();

    String getTitle();

    String getDesc();

    Bitmap getAdLogo();

    int getAdPatternType();

    int getInteractionType();

    boolean isExpressAd();

    View getExpressAdView();

    void render();

    void setAdLogoParams(FrameLayout.LayoutParams params);

    void bindImageViews(Context context, List<ImageView> imageViews, int defaultImageRes);

    void bindMediaView(Context context, ViewGroup mediaLayout);

    void bindViewForInteraction(Context context, View view, List<View> clickViews, List<View> creativeViews,
                                View dislikeView);

    void registerViewBidder(WMViewBinder viewBinder);

    void connectAdToView(Activity activity, WMNativeAdContainer container, WMNativeAdRender<WMNativeAdData> render);

    void setInteractionListener(NativeAdInteractionListener listener);

    void setMediaListener(NativeADMediaListener listener);

    void setDownloadListener(AppDownloadListener listener);

    void setDislikeInteractionCallback(Activity activity, DislikeInteractionCallback callback);

    void destroy();

    interface NativeAdInteractionListener {
        void onADExposed(AdInfo adInfo);

        void onADClicked(AdInfo adInfo);

        void onADRenderSuccess(AdInfo adInfo, View view, float width, float height);

        void onADError(AdInfo adInfo, WindMillError error);
    }

    interface NativeADMediaListener {
        void onVideoLoad();

        void onVideoError(WindMillError error);

        void onVideoStart();

        void onVideoPause();

        void onVideoResume();

        void onVideoCompleted();
    }

    interface AppDownloadListener {
        void onIdle();

        void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

        void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);

        void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

        void onDownloadFinished(long totalBytes, String fileName, String appName);

        void onInstalled(String fileName, String appName);
    }

    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
