/*
 * Builds ad size parameters from a container and requests feed ads for four screens: discover,
 * remote-end, remote-control and the recognition waiting page. Analytics events are recorded for
 * request, fill, show and failure. Each load method binds a show listener for its ad kind, records
 * a request event, then loads with a loader object that renders on fill. The remote-end screen
 * instead goes through AdManager with a RemoteEndListener. The post variants queue loading on the
 * container so it can be laid out and report a real size.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import advert.AdConfig;

import app.ads2.ProviderSwitch;

import app.ads3.AdShowListener;

import app.listener.AdResultCallback;

import app.util.AnalyticsHelper;
import app.ads2.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告请求处理类
 * 包含：发现页、远控结束、远协页、识别码等待页等广告位的请求逻辑
 */
public class AdRequestHelper {

    /**
     * Each lifecycle hook closes a different ad kind: onResume closes interstitial, onPause closes
     * reward video and onStop closes express.
     */
    public static void onResume() {
        ProviderSwitch.closeInterstitial();
    }
    public static void onPause() {
        ProviderSwitch.closeRewardVideo();
    }
    public static void onStop() {
        ProviderSwitch.closeExpress();
    }
    /**
     * 构建广告请求参数
     * 
     * @param context Context
     * @param adContainer ViewGroup 广告容器
     * @param defaultWidth int 容器宽度为 0 时使用的宽度
     * @param defaultHeight int 容器高度为 0 时使用的高度
     * @param useThirdWidth boolean 为 true 时宽度取 1/3
     * @return Map<String, Object> 广告请求参数，容器为 null 时返回 null
     */
    public static Map<String, Object> buildAdParams(Context context, ViewGroup adContainer, int defaultWidth, int defaultHeight, boolean useThirdWidth) {
        if (adContainer == null) {
            return null;
        }
        // getWidth and getHeight return 0 before layout, hence the fallbacks. Each dimension falls
        // back on its own.
        int containerWidth = adContainer.getWidth();
        int width = containerWidth != 0 ? containerWidth : defaultWidth;
        int containerHeight = adContainer.getHeight();
        int height = containerHeight != 0 ? containerHeight : defaultHeight;
        
        // 宽度取 1/3
        if (useThirdWidth) {
            // For example, 1080 px becomes 360, and 1000 becomes 333 because the float result
            // 333.33 is truncated.
            width = (int) (width / 3f);
        }
        
        // Both sizes are converted with ScreenUtils.pxToDp and stored under keys supplied by
        // ProviderSwitch.
        int adWidth = ScreenUtils.pxToDp(context, width);
        Map<String, Object> params = new HashMap<>();
        params.put(ProviderSwitch.getWidthKey(), adWidth);
        int adHeight = ScreenUtils.pxToDp(context, height);
        params.put(ProviderSwitch.getHeightKey(), adHeight);
        return params;
    }

    /**
     * 加载发现页信息流广告
     */
    public static void loadDiscoverPage(Activity activity, ViewGroup adContainer, int defaultWidth, int defaultHeight, AdResultCallback onResult) {
        // params is null when adContainer is null, and is passed on as is.
        Map<String, Object> params = buildAdParams(activity, adContainer, defaultWidth, defaultHeight, true);
        
        String adTag = AdConfig.getAdTag();
        // The show listener is bound before the load starts, so show and complete events from this
        // load are recorded under the same tag.
        bindDiscoverCallback(adTag, onResult);
        // 埋点：广告开始请求
        AnalyticsHelper.recordEventWithParams("发现页信息流", "广告请求", adTag);
        String adUnitId = AdConfig.getDiscoverUnitId();

        ProviderSwitch.loadNativeAd(activity, adUnitId, 1, params, new DiscoverLoader(onResult, adTag, adContainer, activity, adUnitId));
    }

    /**
     * 远控结束加载信息流
     * @param adContainer 广告容器，用于计算广告尺寸
     * @param rootView    不为 null 时渐显
     */
    public static void showRemoteEndAd(Activity activity, ViewGroup adContainer, int defaultWidth, int defaultHeight, View rootView) {
        Map<String, Object> params = buildAdParams(activity, adContainer, defaultWidth, defaultHeight, false);
        if (rootView != null) {
            // alphaBy adds 1 to the current alpha over 500 ms. From the alpha of 0 that
            // EndAdHelper sets, this fades the view in to fully visible.
            rootView.animate().alphaBy(1).setDuration(500).start();
        }
        // The tag and the analytics events are handled by AdManager and RemoteEndListener, not
        // here.
        AdManager.showInterstitialWithParams(activity, adContainer, params, new RemoteEndListener());
    }

    /**
     * 远协页信息流
     * @param adContainer 广告容器
     */
    public static void loadRemoteControlPage(Activity activity, ViewGroup adContainer, int defaultWidth, int defaultHeight, AdResultCallback onResult) {
        Map<String, Object> params = buildAdParams(activity, adContainer, defaultWidth, defaultHeight, true);
        
        String adTag = AdConfig.getAdTag();
        bindRemoteControlCallback(adTag, onResult);
        // 埋点：广告开始请求
        AnalyticsHelper.recordEventWithParams("远协页信息流", "广告请求", adTag);
        String adUnitId = AdConfig.getRemoteControlUnitId();
        // onResult is not handed to the loader, so it is called only with true, from the bound
        // listener's completion.
        ProviderSwitch.loadInterstitialAd(activity, adUnitId, 1, params, new RemoteControlLoader(adTag, adContainer, activity, adUnitId));
    }

    /**
     * 识别码等待页信息流
     */
    public static void loadRecognitionPage(Activity activity, ViewGroup adContainer, int defaultWidth, int defaultHeight) {
        Map<String, Object> params = buildAdParams(activity, adContainer, defaultWidth, defaultHeight, true);
        
        String adTag = AdConfig.getAdTag();
        bindRecognitionCallback(adTag);
        // 埋点：广告开始请求
        AnalyticsHelper.recordEventWithParams("识别码等待页信息流", "广告请求", adTag);
        String adUnitId = AdConfig.getRecognitionUnitId();

        // Loaded as an express ad with no result callback, so only analytics reflect the outcome.
        ProviderSwitch.loadExpressAd(activity, adUnitId, 1, params, new RecognitionLoader(adTag, adContainer, activity, adUnitId));
    }

    // ==================== 延迟执行方法 ====================
    /** 发现页：延迟加载信息流 */
    public static void postDiscoverPage(Activity activity, ViewGroup adContainer, int defaultWidth, int defaultHeight, AdResultCallback onResult) {
        // View.post runs the load after the current message. adContainer must be non-null here,
        // though buildAdParams itself tolerates null.
        adContainer.post(() -> loadDiscoverPage(activity, adContainer, defaultWidth, defaultHeight, onResult));
    }

    /** 远控结束：延迟加载信息流 */
    public static void postRemoteEndAd(Activity activity, ViewGroup adContainer, int defaultWidth, int defaultHeight, View rootView) {
        adContainer.post(() -> showRemoteEndAd(activity, adContainer, defaultWidth, defaultHeight, rootView));
    }

    /** 远协页：延迟加载信息流 */
    public static void postRemoteControlPage(Activity activity, ViewGroup adContainer, int defaultWidth, int defaultHeight, AdResultCallback onResult) {
        adContainer.post(() -> loadRemoteControlPage(activity, adContainer, defaultWidth, defaultHeight, onResult));
    }

    /** 识别码等待页：延迟加载信息流 */
    public static void postRecognitionPage(Activity activity, ViewGroup adContainer, int defaultWidth, int defaultHeight) {
        adContainer.post(() -> loadRecognitionPage(activity, adContainer, defaultWidth, defaultHeight));
    }

    // ==================== 回调绑定方法 ====================
    /** 发现页回调绑定 */
    public static void bindDiscoverCallback(String adTag, AdResultCallback onResult) {
        // Records show and failure under the discover page label, and reports true to onResult
        // when present on completion.
        ProviderSwitch.setSplashListener(new AdShowListener() {
            @Override
            public void onAdShow() {
                AnalyticsHelper.recordEventWithParams("发现页信息流", "广告展示", adTag);
            }

            @Override
            public void onAdComplete() {
                if (onResult != null) {
                    onResult.onResult(true);
                }
            }

            @Override
            public void onError(String err) {
                // 埋点：广告触发失败
                AnalyticsHelper.recordEventWithParams("发现页信息流", "广告触发失败", adTag + "-" + err);
            }
        });
    }

    /** 远协页回调绑定 */
    public static void bindRemoteControlCallback(String adTag, AdResultCallback onResult) {
        ProviderSwitch.setInterstitialListener(new AdShowListener() {
            @Override
            public void onAdShow() {
                AnalyticsHelper.recordEventWithParams("远协页信息流", "广告展示", adTag);
            }

            @Override
            public void onAdComplete() {
                if (onResult != null) {
                    onResult.onResult(true);
                }
            }

            @Override
            public void onError(String err) {
                // 埋点：广告触发失败
                AnalyticsHelper.recordEventWithParams("远协页信息流", "广告触发失败", adTag + "-" + err);
            }
        });

    }

    /** 识别码等待页回调绑定 */
    public static void bindRecognitionCallback(String adTag) {
        // Completion events are ignored for this page; only show and failure are recorded.
        ProviderSwitch.setExpressListener(new AdShowListener() {

            @Override
            public void onAdComplete() {

            }

            @Override
            public void onAdShow() {
                AnalyticsHelper.recordEventWithParams("识别码等待页信息流", "广告展示", adTag);
            }

            @Override
            public void onError(String err) {
                // 埋点：广告触发失败
                AnalyticsHelper.recordEventWithParams("识别码等待页信息流", "广告触发失败", adTag + "-" + err);
            }
        });
    }
}
