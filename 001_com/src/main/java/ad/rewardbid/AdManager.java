/*
 * Fronts the WindMill ad SDK with static methods that a host app calls in order:
 * setConfigProvider, then init or initSdk, then load and show calls per format. Native, feed,
 * express and draw requests each go to their own lazily created NativeAdLoader. Splash requests go
 * either to a BidRewardAdUtils controller or to a WMSplashAd built here, and interstitials go to a
 * single WMInterstitialAd. All state is static and process-wide, so a later load of the same
 * format reuses or replaces the one shared holder. An interstitial that is not ready yet is
 * retried on the main thread through mainHandler until a retry cap is reached.
 */
package ad.rewardbid;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.windmill.sdk.WMAdConfig;
import com.windmill.sdk.WMAdnInitConfig;
import com.windmill.sdk.WMNetworkConfig;
import com.windmill.sdk.WindMillAd;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.interstitial.WMInterstitialAd;
import com.windmill.sdk.interstitial.WMInterstitialAdListener;
import com.windmill.sdk.interstitial.WMInterstitialAdRequest;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.splash.IWMSplashEyeAd;
import com.windmill.sdk.splash.WMSplashAd;
import com.windmill.sdk.splash.WMSplashAdListener;
import com.windmill.sdk.splash.WMSplashAdRequest;

import app.model.Record;
import app.device.AdDeviceInfoProvider;
import app.ads.AdCallback;
import app.ads3.AdLoadListener;
import app.ads3.AdShowListener;
import app.listener2.SuccessListener;
import app.ads3.InterstitialAdCallback;
import app.ads3.SplashAdListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用于展示广告的SDK
 */
public class AdManager {

    public static String TAG = "a";
    /**
     * Device-info source read by buildAdConfig. It must be set before initSdk, because the adapter
     * built there captures whichever provider exists at that moment, null included, and with null
     * the SDK defaults apply.
     */
    public static AdDeviceInfoProvider adConfigProvider;
    /**
     * The one interstitial instance. loadInterstitialAd destroys and replaces it, and
     * showInterstitialAd checks isReady on it before showing.
     */
    public static WMInterstitialAd interstitialAd;
    /**
     * Each of the four native-style holders is created on its first load or listener call and then
     * kept. The destroy methods release a holder's ad data but keep the holder itself.
     */
    public static NativeAdLoader nativeAdHolder;
    public static NativeAdLoader feedAdHolder;
    public static NativeAdLoader expressAdHolder;
    public static NativeAdLoader drawAdHolder;
    /**
     * SDK callbacks read this through getInterstitialListener when an event arrives, so replacing
     * it redirects events from an ad that is already loading.
     */
    public static InterstitialAdCallback interstitialListener;
    /**
     * Used by loadSplashAd, showSplashAd and setSplashListener. It is separate from splashAd,
     * which presentSplashAd builds.
     */
    public static BidRewardAdUtils splashController;
    /**
     * Counts not-ready show attempts since the last loadInterstitialAd, which resets it to 0.
     * showInterstitialAd compares it against MAX_LOAD_COUNT.
     */
    public static int loadCount;

    public static final int MSG_SHOW_INTERSTITIAL = 2;
    /**
     * With MAX_LOAD_COUNT at 3, an ad that never becomes ready gets the first call plus three
     * delayed retries. The fourth not-ready check, about 3 × 1666 = 4998 ms after the first,
     * raises loadCount to 4 and reports the error.
     */
    public static final long RETRY_DELAY_MS = 1666L;
    public static final int MAX_LOAD_COUNT = 3;

    /**
     * Bound to the main looper, so retried shows run on the UI thread. A message whose obj is not
     * an Activity is dropped, and only MSG_SHOW_INTERSTITIAL is acted on.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.obj instanceof Activity) {
                switch (msg.what) {
                    case MSG_SHOW_INTERSTITIAL: {
                        // The retry reuses the current listener, which showInterstitialAd stored
                        // on the first attempt.
                        showInterstitialAd((Activity) msg.obj, getInterstitialListener());
                        break;
                    }
                    default:
                }
            }
        }
    };

    public static InterstitialAdCallback getInterstitialListener() {
        return interstitialListener;
    }

    /**
     * The holder stays in place, so a later loadNativeAd builds a fresh request on it.
     */
    public static void destroyNativeAd() {
        if (null != nativeAdHolder) {
            nativeAdHolder.destroyAd();
        }
    }

    /**
     * Only releases the splash built by presentSplashAd; the splashController path is untouched.
     */
    public static void destroySplashAd() {
        if (splashAd != null) {
            splashAd.destroy();
        }
    }


    public static void destroyFeedAd() {
        if (null != feedAdHolder) {
            feedAdHolder.destroyAd();
        }
    }

    public static void destroyExpressAd() {
        if (null != expressAdHolder) {
            expressAdHolder.destroyAd();
        }
    }

    public static void destroyDrawAd() {
        if (null != drawAdHolder) {
            drawAdHolder.destroyAd();
        }
    }

    /**
     * Does nothing until loadFeedAd or setFeedAdListener has created the holder. The other
     * native-style show methods behave the same way.
     */
    public static void showFeedAd(ViewGroup container, Activity activity,
                                  String userId, boolean showDislike, boolean smallOrVideoRender) {
        if (null != feedAdHolder) {
            feedAdHolder.showAd(container, activity, userId, showDislike, smallOrVideoRender);
        }
    }

    public static void showExpressAd(ViewGroup container, Activity activity,
                                     String userId, boolean showDislike, boolean smallOrVideoRender) {
        if (null != expressAdHolder) {
            expressAdHolder.showAd(container, activity, userId, showDislike, smallOrVideoRender);
        }
    }

    public static void showDrawAd(ViewGroup container, Activity activity,
                                  String userId, boolean showDislike, boolean smallOrVideoRender) {
        if (null != drawAdHolder) {
            drawAdHolder.showAd(container, activity, userId, showDislike, smallOrVideoRender);
        }
    }

    /**
     * Does nothing until loadSplashAd or setSplashListener has created the controller.
     */
    public static void showSplashAd(Activity activity, AdCallback callback) {
        if (null != splashController) {
            splashController.showAd(activity, callback);
        }
    }

    /**
     * One controller is reused across calls, so each extraMap and deviceId goes to the same
     * BidRewardAdUtils.
     */
    public static void loadSplashAd(Activity activity, String adAppId, AdCallback callback, Map<String, Object> extraMap, String deviceId) {
        if (null == splashController) {
            splashController = new BidRewardAdUtils();
        }
        splashController.loadAd(activity, adAppId, callback, extraMap, deviceId);
    }

    /**
     * expectCount and expandData only take effect while the holder has no live ad. NativeAdLoader
     * keeps its first request until destroyExpressAd clears it.
     */
    public static void loadExpressAd(Context context, String adAppId, int expectCount, Map<String, Object> expandData, AdLoadListener listener) {
        if (null == expressAdHolder) {
            expressAdHolder = new NativeAdLoader();
        }
        expressAdHolder.loadAd(context, adAppId, expectCount, expandData, listener);
    }

    public static void loadDrawAd(Context context, String adAppId, int expectCount, Map<String, Object> expandData, AdLoadListener listener) {
        if (null == drawAdHolder) {
            drawAdHolder = new NativeAdLoader();
        }
        drawAdHolder.loadAd(context, adAppId, expectCount, expandData, listener);
    }

    public static void loadFeedAd(Context context, String adAppId, int expectCount, Map<String, Object> expandData, AdLoadListener listener) {
        if (null == feedAdHolder) {
            feedAdHolder = new NativeAdLoader();
        }
        feedAdHolder.loadAd(context, adAppId, expectCount, expandData, listener);
    }

    public static void loadNativeAd(Context context, String adAppId, int expectCount, Map<String, Object> expandData, AdLoadListener listener) {
        if (null == nativeAdHolder) {
            nativeAdHolder = new NativeAdLoader();
        }
        nativeAdHolder.loadAd(context, adAppId, expectCount, expandData, listener);
    }

    /**
     * Creates the holder if needed, so a listener set before loading is kept. This listener
     * receives show-time events, while load results go to the listener passed to the load call.
     */
    public static void setNativeAdListener(AdShowListener listener) {
        if (null == nativeAdHolder) {
            nativeAdHolder = new NativeAdLoader();
        }
        nativeAdHolder.setListener(listener);
    }

    public static void setExpressAdListener(AdShowListener listener) {
        if (null == expressAdHolder) {
            expressAdHolder = new NativeAdLoader();
        }
        expressAdHolder.setListener(listener);
    }

    public static void setDrawAdListener(AdShowListener listener) {
        if (null == drawAdHolder) {
            drawAdHolder = new NativeAdLoader();
        }
        drawAdHolder.setListener(listener);
    }

    public static void setFeedAdListener(AdShowListener listener) {
        if (null == feedAdHolder) {
            feedAdHolder = new NativeAdLoader();
        }
        feedAdHolder.setListener(listener);
    }

    /**
     * Each showInterstitialAd call overwrites this again.
     */
    public static void setInterstitialListener(InterstitialAdCallback listener) {
        interstitialListener = listener;
    }

    public static void setSplashListener(AdCallback listener) {
        if (null == splashController) {
            splashController = new BidRewardAdUtils();
        }
        splashController.setListener(listener);
    }

    public static void showNativeAd(ViewGroup container, Activity activity,
                                    String userId, boolean showDislike, boolean smallOrVideoRender) {
        if (null != nativeAdHolder) {
            nativeAdHolder.showAd(container, activity, userId, showDislike, smallOrVideoRender);
        }
    }

    /**
     * Shows the ad at once when it is loaded; otherwise it counts the miss and re-posts itself
     * after RETRY_DELAY_MS. Starting from 0, calls 1 to 3 reschedule, and call 4 fails with code
     * 1000, isPlay false and an empty ad unit id. A successful show does not reset the count, so
     * only a new loadInterstitialAd restores the full budget.
     */
    public static void showInterstitialAd(Activity activity, InterstitialAdCallback listener) {
        setInterstitialListener(listener);
        if (null != interstitialAd && interstitialAd.isReady()) {
            // The ad's events are delivered through the listener attached in loadInterstitialAd,
            // not through this call.
            interstitialAd.show(activity, null);
        } else {
            Log.d(TAG, "------Interstitia Ad is not Ready------");
            loadCount += 1;
            if(loadCount > MAX_LOAD_COUNT){
                if (null != interstitialListener) {
                    interstitialListener.onInterstitialAdError("", false, 1000, "超时");
                }
                return;
            }
            //新建一条消息
            Message message = new Message();
            // The Activity is carried in obj because handleMessage only dispatches messages that
            // hold one.
            message.obj = activity;
            message.what = MSG_SHOW_INTERSTITIAL;
            mainHandler.sendMessageDelayed(message, RETRY_DELAY_MS);
        }
    }

    /**
     * Shortcut that leaves debug logging off and personalised ads on.
     */
    public static void init(Context context, String baseId, List<Record> methods, SuccessListener callback) {
        initSdk(context, baseId, false, false, methods, callback);
    }

    /**
     * 初始化广告
     *
     * @param baseId    广告应用id
     * @param isTestAdv 是否开启调试日志
     */
    public static void initSdk(Context context, String baseId, boolean isTestAdv, boolean personalADClose, List<Record> methods, SuccessListener callback) {

        //初始化
        WindMillAd sharedAds = WindMillAd.sharedAds();
        // 成人内容分级保护， 开启后，不接受有风险的流量
        sharedAds.setAdult(true);
        //设置SDK是否接入开屏个性化推荐
        sharedAds.setPersonalizedAdvertisingOn(!personalADClose);
        // debug日志
        sharedAds.setDebugEnable(isTestAdv);
        // 开启本地策略请求能力
        sharedAds.setLocalStrategyAssetPath(context, "localStrategy");
        // Adds one init config per usable record. Records that are null, have a null code or have
        // an empty name are skipped. A non-empty value is passed as a third argument; otherwise
        // the two-argument form is used. Every config shares baseId, and a null or empty list
        // yields a builder with no entries.
        WMNetworkConfig.Builder builder = new WMNetworkConfig.Builder();
        if (null != methods) {
            for (int i = 0; i < methods.size(); i++) {
                Record method = methods.get(i);
                if (method != null) {
                    Integer adnName = method.getCode();
                    if (null != adnName) {
                        if (TextUtils.isEmpty(method.getName())) {
                            continue;
                        }
                        String value = method.getValue();
                        if (TextUtils.isEmpty(value)) {
                            builder.addInitConfig(new WMAdnInitConfig(adnName, baseId));
                        } else {
                            builder.addInitConfig(new WMAdnInitConfig(adnName, baseId, value));
                        }
                    }
                }
            }
        }
        sharedAds.setInitNetworkConfig(builder.build());
        //初始化
        sharedAds.startWithAppId(context, baseId, buildAdConfig());

        // callback fires as soon as startWithAppId returns. It carries no result and is called
        // whatever the SDK reports later.
        if (null != callback) {
            callback.success();
        }
    }

    /**
     * Resets the retry budget, then destroys any previous interstitial before building a new one,
     * so only the latest request can be shown. user_id goes into the extras only when userId is
     * non-empty, while userId is also passed to the request itself.
     */
    public static void loadInterstitialAd(Activity activity, String userId, String adAppId) {
        loadCount = 0;
        Map<String, Object> extraData = new HashMap<>();
        if (!TextUtils.isEmpty(userId)) {
            extraData.put("user_id", userId);
        }
        WMInterstitialAdRequest request = new WMInterstitialAdRequest(adAppId, userId, extraData);

        if (null != interstitialAd) {
            interstitialAd.destroy();
        }
        interstitialAd = new WMInterstitialAd(activity, request);
        // Each callback looks up the listener when the event arrives and reports adAppId from the
        // enclosing call, not the SDK's placementId.
        interstitialAd.setInterstitialAdListener(new WMInterstitialAdListener() {
            @Override
            public void onInterstitialAdLoadError(WindMillError windMillError, String placementId) {
                // A null error maps to code 0 and an empty message. isPlay false marks a load
                // failure, while the play-error callback below passes true.
                int errCode = windMillError == null ? 0 : windMillError.getErrorCode();
                String msg = windMillError == null ? "" : windMillError.toString();
                Log.d(getTag(), "------onInterstitialAdLoadError------" + msg);

                if (null != getInterstitialListener()) {
                    getInterstitialListener().onInterstitialAdError(adAppId, false, errCode, msg);
                }
            }

            @Override
            public void onInterstitialAdLoadSuccess(String placementId) {
                Log.d(getTag(), "------onInterstitialAdLoadSuccess------" + placementId);
                if (null != getInterstitialListener()) {
                    getInterstitialListener().onInterstitialAdLoadSuccess(adAppId);
                }
            }

            @Override
            public void onInterstitialAdPlayStart(AdInfo info) {
                Log.d(getTag(), "------onInterstitialAdPlayStart------" + adAppId);
                if (null != getInterstitialListener()) {
                    getInterstitialListener().onInterstitialAdShow(adAppId);
                }
            }

            @Override
            public void onInterstitialAdPlayEnd(AdInfo info) {
                Log.d(getTag(), "------onInterstitialAdPlayEnd------" + adAppId);
                if (null != getInterstitialListener()) {
                    getInterstitialListener().onInterstitialAdVideoEnd(adAppId);
                }
            }

            @Override
            public void onInterstitialAdPlayError(WindMillError windMillError, String placementId) {
                int errCode = windMillError == null ? 0 : windMillError.getErrorCode();
                String msg = windMillError == null ? "" : windMillError.toString();
                Log.d(getTag(), "------onInterstitialAdPlayError------" + msg);

                if (null != getInterstitialListener()) {
                    getInterstitialListener().onInterstitialAdError(adAppId, true, errCode, msg);
                }
            }

            @Override
            public void onInterstitialAdClicked(AdInfo info) {
                Log.d(getTag(), "------onInterstitialAdClicked------" + adAppId);
                if (null != getInterstitialListener()) {
                    getInterstitialListener().onInterstitialAdClicked(adAppId);
                }
            }

            @Override
            public void onInterstitialAdClosed(AdInfo info) {
                Log.d(getTag(), "------onInterstitialAdClosed------" + adAppId);
                if (null != getInterstitialListener()) {
                    getInterstitialListener().onInterstitialAdClosed(adAppId);
                }
            }
        });
        interstitialAd.loadAd();
    }

    /**
     * Loads and shows a splash in one step inside container. The request uses "0" as its second
     * argument and null extras. Each call replaces splashAd, which destroySplashAd later releases.
     */
    public static void presentSplashAd(Activity activity, String adAppId, final ViewGroup container, final SplashAdListener listener) {
        WMSplashAdRequest adRequest = new WMSplashAdRequest(adAppId, String.valueOf(0), null);

        splashAd = new WMSplashAd(activity, adRequest, new WMSplashAdListener() {
            @Override
            public void onSplashAdSuccessPresent(AdInfo adInfo) {
                if (null != listener) {
                    listener.onSplashAdShow();
                }
            }

            @Override
            public void onSplashAdSuccessLoad(String placementId) {
                if (null != listener) {
                    listener.onSplashLoaded();
                }
            }

            @Override
            public void onSplashAdFailToLoad(WindMillError windMillError, String placementId) {
                // On a load failure, a present failure or a close, the container is emptied and
                // hidden before the listener is told, so no blank splash area stays on screen.
                if (container != null) {
                    container.removeAllViews();
                    container.setVisibility(View.GONE);
                }
                if (null != listener) {
                    // A null error maps to code 0 and an empty string. This path uses getMessage,
                    // while the interstitial path uses toString.
                    int errorCode = windMillError!=null?windMillError.getErrorCode():0;
                    String errorStr = windMillError!=null? windMillError.getMessage():"";
                    listener.onSplashError(errorCode, errorStr);
                }
            }

            @Override
            public void onSplashAdFailToPresent(WindMillError windMillError, String placementId) {
                if (container != null) {
                    container.removeAllViews();
                    container.setVisibility(View.GONE);
                }
                if (null != listener) {
                    int errorCode = windMillError!=null?windMillError.getErrorCode():0;
                    String errorStr = windMillError!=null? windMillError.getMessage():"";
                    listener.onSplashError(errorCode, errorStr);
                }
            }

            @Override
            public void onSplashAdClicked(AdInfo adInfo) {
                if (null != listener) {
                    listener.onSplashClick();
                }
            }

            @Override
            public void onSplashClosed(AdInfo adInfo, IWMSplashEyeAd iwmSplashEyeAd) {
                if (container != null) {
                    container.removeAllViews();
                    container.setVisibility(View.GONE);
                }
                if (null != listener) {
                    listener.onSplashClose();
                }
            }
        });
        splashAd.loadAdAndShow(container);
    }

    /**
     * Set by presentSplashAd and replaced on each call.
     */
    public static WMSplashAd splashAd;

    public static String getTag() {
        return TAG;
    }

    /**
     * SDK配置信息提供适配器
     *
     * @param provider 回调服务
     */
    public static void setConfigProvider(final AdDeviceInfoProvider provider) {
        // Only affects configs built after this call, because buildAdConfig copies the reference
        // into a new adapter.
        adConfigProvider = provider;
    }

    // 内部实现

    public static WMAdConfig buildAdConfig() {
        // A new adapter is made on each call and given the provider current at that moment. With a
        // null provider the adapter falls back to the SDK's own defaults.
        CustomControllerAdapter customController = new CustomControllerAdapter();
        customController.setProvider(adConfigProvider);
        return new WMAdConfig.Builder().customController(customController).build();
    }
}
