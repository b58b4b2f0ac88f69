/*
 * Wraps a loaded Ks native ad as a mediation custom native ad that the app lays out itself. The
 * constructor copies app info, text, icon, images, rating and source from the KsNativeAd into the
 * base class and maps the Ks material and interaction types onto the framework's image mode and
 * interaction type codes. registerView, run on AdExecutor, moves the app's container children into
 * a NativeAdContainer, registers the click and creative views with the Ks ad and, for material
 * type 1, puts the Ks video view into the binder's media view. Ks click, exposure and video
 * callbacks are forwarded to the framework's call methods.
 */
package com.obbevel.sdk.ad.ks;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationNativeAdAppInfo;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeAd;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsNativeAd;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import util.AdExecutor;
import util.AdLogger;

import java.util.LinkedList;
import java.util.List;

public class KsNativeAdRender extends MediationCustomNativeAd {
    private static final String TAG = "GdtAdapter_DEMO_" + "KsNativeAdRender";
    /**
     * Marker set on each app view moved into the NativeAdContainer, so a later registerView can
     * tell those views from any other child and remove only the others.
     */
    private String VIEW_TAG = "view_tag";

    /**
     * Used to build the NativeAdContainer and the video view; the Activity passed to registerView
     * only selects the registration overload.
     */
    private Context mContext;

    private KsNativeAd nativeAd;

    /**
     * data must not be null, since every value is read from it here; nativeAd is never reassigned,
     * so isReadyCondition reports ready for any instance this constructor builds.
     */
    public KsNativeAdRender(Context context, KsNativeAd data) {
        mContext = context;
        nativeAd = data;
        MediationNativeAdAppInfo info = new MediationNativeAdAppInfo();
        info.setAppName(data.getAppName());
        info.setAuthorName(data.getCorporationName());
        info.setPackageSizeBytes(data.getAppPackageSize());
        info.setPermissionsUrl(data.getPermissionInfoUrl());
        info.setPrivacyAgreement(data.getPermissionInfo());
        info.setVersionName(data.getAppVersion());
        setNativeAdAppInfo(info);

        // Interaction type 1 takes the app name as title and, further down, maps to framework
        // interaction type 4; every other type uses the product name and maps to 3.
        if (data.getInteractionType() == 1) {
            setTitle(data.getAppName());
        } else {
            setTitle(data.getProductName());
        }
        setDescription(nativeAd.getAdDescription());
        setActionText(nativeAd.getActionDescription());
        setIconUrl(nativeAd.getAppIconUrl());
        List<String> adImageList = new LinkedList<>();
        List<KsImage> imageList = nativeAd.getImageList();
        // A null Ks image list produces an empty list, not null, for setImageList.
        if (imageList != null) {
            for (KsImage image : imageList) {
                adImageList.add(image.getImageUrl());
            }
        }
        setImageList(adImageList);
        setStarRating(nativeAd.getAppScore());
        setSource(nativeAd.getAdSource());

        // Material type 1 maps to image mode 5 and is the only type registerView gives a video
        // view; type 2 takes its main URL and size from the first image and maps to mode 3; type 3
        // maps to mode 4; any other type leaves the mode unset.
        if (nativeAd.getMaterialType() == 1) {
            setAdImageMode(5);
        } else if (nativeAd.getMaterialType() == 2) {
            // 图片尺寸 宽
            if (imageList != null && imageList.isEmpty() == false) {
                // With an empty or null image list, the URL and size stay unset but mode 3 is
                // still applied.
                setImageUrl(imageList.get(0).getImageUrl());
                setImageWidth(imageList.get(0).getWidth());
                setImageHeight(imageList.get(0).getHeight());
            }

            setAdImageMode(3);
        } else if (nativeAd.getMaterialType() == 3) {
            setAdImageMode(4);
        }

        if (nativeAd.getInteractionType() == 1) {
            setInteractionType(4);
        } else {
            setInteractionType(3);
        }
    }

    @Override
    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        if (nativeAd != null) {
            return MediationConstant.AdIsReadyStatus.AD_IS_READY;
        } else {
            return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void registerView(final Activity activity, final ViewGroup container, final List<View> clickViews
            , final List<View> creativeViews, final List<View> otherViews, final MediationViewBinder viewBinder) {
        AdExecutor.post(new Runnable() {
            @Override
            public void run() {
                // Nothing happens unless the ad exists and the container is a FrameLayout; any
                // other ViewGroup is left as it is and no interaction is registered.
                if (nativeAd != null && container instanceof FrameLayout) {
                    // The ad's own eCPM is set as its bid eCPM on each registration.
                    nativeAd.setBidEcpm(nativeAd.getECPM());
                    FrameLayout frameLayout = (FrameLayout) container;
                    NativeAdContainer adContainer = null;
                    // A NativeAdContainer as first child means an earlier call already wrapped
                    // this container, so it is reused instead of nesting another wrapper.
                    if (frameLayout.getChildAt(0) instanceof NativeAdContainer) {
                        adContainer = (NativeAdContainer) frameLayout.getChildAt(0);
                        int i = 0;
                        // Children without the VIEW_TAG string tag are removed, and i is not
                        // advanced after a removal because the next child shifts into slot i.
                        // Example: children [A, B, X] with A and B tagged end as [A, B]. Null
                        // children are skipped.
                        while (i < adContainer.getChildCount()) {
                            View view = adContainer.getChildAt(i);
                            if (view != null) {
                                Object tag = view.getTag();
                                if (tag == null || !(tag instanceof String && ((String) tag).equals(VIEW_TAG))) {
                                    adContainer.removeView(view);
                                    continue;
                                }
                            }
                            i++;
                        }
                    } else {
                        adContainer = new NativeAdContainer(mContext);
                        // Child 0 is taken each time because every removal shifts the rest down;
                        // each moved view is tagged and keeps its own layout params.
                        while (frameLayout.getChildCount() > 0) {
                            View targetChild = frameLayout.getChildAt(0);

                            targetChild.setTag(VIEW_TAG);
                            // A view must be detached from the FrameLayout before addView can give
                            // it the wrapper as its new parent.
                            frameLayout.removeViewInLayout(targetChild);

                            adContainer.addView(targetChild, targetChild.getLayoutParams());
                        }
                        frameLayout.removeAllViews();
                        // -1 is MATCH_PARENT, so the wrapper fills the FrameLayout in both
                        // dimensions.
                        frameLayout.addView(adContainer, -1, -1);
                    }

                    // Click and creative views are registered together as one list; either input
                    // list may be null.
                    List<View> registerViews = new LinkedList<>();
                    if (clickViews != null) {
                        registerViews.addAll(clickViews);
                    }

                    if (creativeViews != null) {
                        registerViews.addAll(creativeViews);
                    }

                    KsNativeAd.AdInteractionListener adInteractionListener = new KsNativeAd.AdInteractionListener() {

                        @Override
                        public void onDownloadTipsDialogShow() {

                        }

                        @Override
                        public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
                            return false;
                        }

                        @Override
                        public void onDownloadTipsDialogDismiss() {

                        }

                        @Override
                        public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                            AdLogger.verbose(TAG, "onVideoClicked");
                            // Clicks go straight to callAdClick; the view and ad arguments are not
                            // used.
                            callAdClick();
                        }

                        @Override
                        public void onAdShow(KsNativeAd ksNativeAd) {
                            AdLogger.verbose(TAG, "onADExposed");
                            callAdShow();
                        }
                    };
                    // With an Activity the Activity overload is used, otherwise the overload
                    // without one.
                    if (activity != null) {
                        nativeAd.registerViewForInteraction(activity, adContainer, registerViews, adInteractionListener);

                    } else {
                        nativeAd.registerViewForInteraction(adContainer, registerViews, adInteractionListener);
                    }


                    // The lookup searches the whole FrameLayout tree, including the views just
                    // moved into the wrapper, and the view it finds must be a FrameLayout.
                    FrameLayout mediaLayout = frameLayout.findViewById(viewBinder.mediaViewId);
                    if (mediaLayout != null && nativeAd.getMaterialType() == 1) {
                        // The media layout is emptied first, so a video view from an earlier
                        // registration is replaced, not stacked.
                        mediaLayout.removeAllViews();
                        KsAdVideoPlayConfig playConfig = new KsAdVideoPlayConfig.Builder()
                                .dataFlowAutoStart(true)//设置视频是否自动播放，例如在2/3/4G网络条件下，是否自动播放视频
                                .videoAutoPlayType(1)//设置视频自动播放的类型
                                .build();
                        View nativeVideoView = nativeAd.getVideoView(mContext, playConfig);
                        // The video view fills the media layout in both dimensions.
                        mediaLayout.addView(nativeVideoView, -1, -1);
                        nativeAd.setVideoPlayListener(new KsNativeAd.VideoPlayListener() {
                            @Override
                            public void onVideoPlayStart() {
                                AdLogger.verbose(TAG, "onVideoStart");
                                callVideoStart();
                            }

                            @Override
                            public void onVideoPlayPause() {
                                AdLogger.verbose(TAG, "onVideoPause");
                                callVideoPause();
                            }

                            @Override
                            public void onVideoPlayResume() {
                                AdLogger.verbose(TAG, "onVideoResume");
                                callVideoResume();
                            }

                            @Override
                            public void onVideoPlayComplete() {
                                AdLogger.verbose(TAG, "onVideoCompleted");
                                callVideoCompleted();
                            }

                            @Override
                            public void onVideoPlayError(int what, int extra) {
                                AdLogger.debug(TAG, "onVideoError errorCode = " + what + " errorMessage = " + extra);
                                // The Ks extra code becomes the error message text, so extra 5 is
                                // passed as "5".
                                callVideoError(what, extra + "");
                            }

                            @Override
                            public void onVideoPlayReady() {

                            }
                        });
                    }
                }
            }
        });
    }
}
