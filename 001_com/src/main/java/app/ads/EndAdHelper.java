/*
 * Shows the ad on the page seen when a remote session ends. showEndAd sizes the ad to the whole
 * screen along one axis and half along the other, then fetches a cached advert. It adjusts
 * NativeAdViewGroup containers, then either defers to AdRequestHelper's provider feed ad for
 * external adverts, with rootView faded in, or adds a clickable image. updateLayoutOrientation
 * switches the page between a vertical and a horizontal split of equal weights.
 */
package app.ads;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivatia.sunlogin.bean.AdverImage;
import com.brivatia.sunlogin.widget.NativeAdViewGroup;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import advert.AdvertHelper;

import app.fragment.BaseFragment;

import app.util.ImageLoader;
import app.ads2.ScreenUtils;

/**
 * 远控结束页广告辅助类
 */
public class EndAdHelper {

    @SensorsDataInstrumented
    public static void onEndAdClick(BaseFragment current, Activity activity, AdverImage ad, View view) {
        AdvertHelper.handleAdvertClick(current, activity, ad);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 远控结束页广告展示逻辑
     */
    public static void showEndAd(BaseFragment current, ViewGroup contentContainer, View rootView) {
        if (current == null) {
            return;
        }
        Activity activity = current.getActivity();
        if (activity == null) {
            return;
        }
        int adWidth;
        int adHeight;
        // For example, portrait 1080x2340 gives 1080 by 1170, and landscape 2340x1080 gives 1170
        // by 1080, using integer division.
        int conf = activity.getResources().getConfiguration().orientation;
        if (conf == Configuration.ORIENTATION_PORTRAIT) {
            adWidth = ScreenUtils.getScreenWidth(activity);
            adHeight = ScreenUtils.getScreenHeight(activity) / 2;
        } else {
            adWidth = ScreenUtils.getScreenWidth(activity) / 2;
            adHeight = ScreenUtils.getScreenHeight(activity);
        }
        // A null result means no cached advert, and nothing is shown.
        AdverImage ad = AdvertManager.getCachedAdvert("REMOTE_END_ADVERT_TYPE", "",
                adWidth, adHeight, true);
        if (ad == null) {
            return;
        }
        boolean isQRCode = ad.isExternal();

        if (contentContainer instanceof NativeAdViewGroup) {
            NativeAdViewGroup viewGroup = (NativeAdViewGroup) contentContainer;
            // The custom height is a third of the screen height, so 2340 gives 780.
            viewGroup.setCustomHeight((int) (ScreenUtils.getScreenHeight(activity) / 3.0));
            viewGroup.setFullScreen(true);
            viewGroup.setThird(isQRCode);
        }

        if (isQRCode) {
            if (rootView != null) {//先设置成透明，加载时再渐显
                // Alpha 0 lets the alphaBy(1) fade in showRemoteEndAd start from invisible.
                rootView.setAlpha(0f);
            }
            // Deferred so the container is measured first. adWidth and adHeight are used only when
            // its size is still 0.
            AdRequestHelper.postRemoteEndAd(activity, contentContainer, adWidth, adHeight, rootView);
            return;
        }
        addImageAd(activity, current, contentContainer, ad);
    }

    public static void updateLayoutOrientation(boolean isVertical, LinearLayout rootView,
                                               ViewGroup rlImage, ViewGroup rlRoot, ViewGroup adContainer) {
        ViewGroup.LayoutParams paramsImage = rlImage.getLayoutParams();
        ViewGroup.LayoutParams paramsRoot = rlRoot.getLayoutParams();
        ViewGroup.LayoutParams paramsAdContainer = adContainer.getLayoutParams();
        if (paramsAdContainer instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) paramsAdContainer;
            if (isVertical) {
                params.gravity = Gravity.BOTTOM;
            } else {
                params.gravity = Gravity.CENTER_VERTICAL;
            }
            adContainer.setLayoutParams(params);
        }
        // The weight changes need LinearLayout params, while the gravity update above applies
        // regardless.
        if (!(paramsImage instanceof LinearLayout.LayoutParams) ||
                !(paramsRoot instanceof LinearLayout.LayoutParams)) {
            return;
        }
        LinearLayout.LayoutParams paramsL = (LinearLayout.LayoutParams) paramsImage;
        LinearLayout.LayoutParams paramsR = (LinearLayout.LayoutParams) paramsRoot;
        if (isVertical) {
            setWeightedSize(paramsL, rlImage, true);
            setWeightedSize(paramsR, rlRoot, true);
            rootView.setOrientation(LinearLayout.VERTICAL);
        } else {
            setWeightedSize(paramsL, rlImage, false);
            setWeightedSize(paramsR, rlRoot, false);
            rootView.setOrientation(LinearLayout.HORIZONTAL);
        }
    }

    public static void setWeightedSize(LinearLayout.LayoutParams params, View target, boolean isVertical) {
        if (params == null || target == null) {
            return;
        }
        if (isVertical) {
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            // A size of 0 along the split axis with weight 1 on both children gives them equal
            // halves.
            params.height = 0;
        } else {
            params.height = LinearLayout.LayoutParams.MATCH_PARENT;
            params.width = 0;
        }
        params.weight = 1;
        target.setLayoutParams(params);
    }

    public static void addImageAd(Activity activity, BaseFragment current, ViewGroup contentContainer, AdverImage ad) {
        ImageView ivImage = new ImageView(activity);
        // The image fills the container and is centred without scaling.
        ivImage.setScaleType(ImageView.ScaleType.CENTER);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentContainer.addView(ivImage, layoutParams);
        ivImage.setOnClickListener(view -> {
            onEndAdClick(current, activity, ad, view);
        });
        // The corner radius is 4 dp converted to pixels for this activity.
        ImageLoader.loadUrlCircular(ivImage, ad.getMediaUrl(), ScreenUtils.dpToPx(4, activity));
    }
}
