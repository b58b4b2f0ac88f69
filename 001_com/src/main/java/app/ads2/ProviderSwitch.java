/*
 * Static facade that sends ad calls to one of two AdManager classes, chosen by comparing
 * providerMode with MODE_AD at the moment of each call. When providerMode equals MODE_AD, calls go
 * to ad.rewardbid.AdManager; any other value goes to ad.manager.AdManager. Because the mode is
 * read afresh every time, it has to be set before initSdk so that initialization, loading, showing
 * and closing all reach the same implementation. The facade's method names do not always match the
 * target methods they call (showInterstitialAd, for example, reaches showDrawAd or showSplashAd),
 * so the mapping in each branch is the only reliable guide. Four-argument overloads forward to the
 * five-argument forms with demandHttps set to false.
 */
package app.ads2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import ad.rewardbid.AdManager;
import app.ads.AdCallback;
import app.ads3.AdLoadListener;
import app.ads3.AdShowListener;
import app.listener2.SuccessListener;
import app.ads3.InterstitialAdCallback;
import app.ads3.SplashAdListener;
import app.device.AdDeviceInfoProvider;

/**
 * 供应商切换器：根据当前模式把调用分发到两套实现之一
 *
 */
public class ProviderSwitch {

    /**
     * Only this value is ever tested, so MODE_SDK and any other int both select the ad.manager
     * branch.
     */
    public static final int MODE_AD = 0x01;
    public static final int MODE_SDK = 0x02;

    /**
     * Public, mutable and read on every dispatch, so changing it between a load and its show or
     * close sends the later call to the other implementation.
     */
    public static int providerMode = MODE_AD; /* 当前供应商模式 */

    public static void setLogTag(String tag) {
       
    }

    public static void setLogPrefix(String prefix) {

    }

    public static void setDebugEnabled(boolean enabled) {
       
    }

    /**
     * Forwards with demandHttps false.
     */
    public static void showBanner(ViewGroup adContainer, Activity activity, String codeId, boolean canAutoShow) {
        showBanner(adContainer, activity, codeId, canAutoShow, false);
    }

    /**
     * Every argument reaches both targets: showFeedAd in MODE_AD, otherwise showBannerAd.
     */
    public static void showBanner(ViewGroup adContainer, Activity activity, String codeId, boolean canAutoShow, boolean demandHttps) {
        if (providerMode == MODE_AD) {
            AdManager.showFeedAd(adContainer, activity, codeId, canAutoShow, demandHttps);
        } else {
            ad.manager.AdManager.showBannerAd(adContainer, activity, codeId, canAutoShow, demandHttps);
        }
    }

    /**
     * Only the activity and the callback reach either implementation; on the ad.manager side the
     * call is showInterstitialWhenReady.
     */
    public static void showInterstitialAd(Activity activity, String codeId, InterstitialAdCallback interstitialAdCallback) {
        if (providerMode == MODE_AD) {
            AdManager.showInterstitialAd(activity, interstitialAdCallback);
        } else {
            ad.manager.AdManager.showInterstitialWhenReady(activity, interstitialAdCallback);
        }
    }

    /**
     * Forwards with demandHttps false to the five-argument form, which shows a draw ad in MODE_AD
     * and a splash ad otherwise.
     */
    public static void showInterstitial(ViewGroup adContainer, Activity activity, String codeId, boolean canAutoShow) {
        showInterstitialAd(adContainer, activity, codeId, canAutoShow, false);
    }

    public static void showInterstitialAd(ViewGroup adContainer, Activity activity, String codeId, boolean canAutoShow, boolean demandHttps) {
        if (providerMode == MODE_AD) {
            AdManager.showDrawAd(adContainer, activity, codeId, canAutoShow, demandHttps);
        } else {
            ad.manager.AdManager.showSplashAd(adContainer, activity, codeId, canAutoShow, demandHttps);
        }
    }

    /**
     * Forwards with demandHttps false; the target is showExpressAd in MODE_AD and showFeedAd
     * otherwise.
     */
    public static void showExpress(ViewGroup adContainer, Activity activity, String codeId, boolean canAutoShow) {
        showExpressAd(adContainer, activity, codeId, canAutoShow, false);
    }

    public static void showExpressAd(ViewGroup adContainer, Activity activity, String codeId, boolean canAutoShow, boolean demandHttps) {
        if (providerMode == MODE_AD) {
            AdManager.showExpressAd(adContainer, activity, codeId, canAutoShow, demandHttps);
        } else {
            ad.manager.AdManager.showFeedAd(adContainer, activity, codeId, canAutoShow, demandHttps);
        }
    }

    /**
     * Forwards with demandHttps false; the target is showNativeAd in MODE_AD and showRewardAd
     * otherwise.
     */
    public static void showNative(ViewGroup adContainer, Activity activity, String codeId, boolean canAutoShow) {
        showNativeAd(adContainer, activity, codeId, canAutoShow, false);
    }

    public static void showNativeAd(ViewGroup adContainer, Activity activity, String codeId, boolean canAutoShow, boolean demandHttps) {
        if (providerMode == MODE_AD) {
            AdManager.showNativeAd(adContainer, activity, codeId, canAutoShow, demandHttps);
        } else {
            ad.manager.AdManager.showRewardAd(adContainer, activity, codeId, canAutoShow, demandHttps);
        }
    }

    /**
     * MODE_AD shows through showSplashAd with only the activity and callback. The other branch
     * first calls stopNativeAd with codeId and then showNativeAd. Neither branch uses adCodeId.
     */
    public static void showRewardVideoAd(Activity activity, String adCodeId, String codeId, AdCallback callback) {
        if (providerMode == MODE_AD) {
            AdManager.showSplashAd(activity, callback);
        } else {
            ad.manager.AdManager.stopNativeAd(codeId);
            ad.manager.AdManager.showNativeAd(activity, callback);
        }
    }

    /**
     * Same as the four-argument form, except that stopNativeAd receives an empty string instead of
     * a code id.
     */
    public static void showRewardVideoAd(Activity activity, String adCodeId, AdCallback callback) {
        if (providerMode == MODE_AD) {
            AdManager.showSplashAd(activity, callback);
        } else {
            ad.manager.AdManager.stopNativeAd("");
            ad.manager.AdManager.showNativeAd(activity, callback);
        }
    }

    /**
     * MODE_AD calls presentSplashAd and the other branch calls loadSplashAd; both receive all four
     * arguments.
     */
    public static void showSplashAd(Activity activity, String codeId, ViewGroup adContainer, SplashAdListener splashAdListener) {
        if (providerMode == MODE_AD) {
            AdManager.presentSplashAd(activity, codeId, adContainer, splashAdListener);
        } else {
            ad.manager.AdManager.loadSplashAd(activity, codeId, adContainer, splashAdListener);
        }
    }

    /**
     * Destroys the native ad in MODE_AD and the reward ad otherwise.
     */
    public static void closeRewardVideo() {
        if (providerMode == MODE_AD) {
            AdManager.destroyNativeAd();
        } else {
            ad.manager.AdManager.destroyRewardAd();
        }
    }

    /**
     * Both branches call destroySplashAd, each on its own manager class.
     */
    public static void closeSplash() {
        if (providerMode == MODE_AD) {
            AdManager.destroySplashAd();
        } else {
            ad.manager.AdManager.destroySplashAd();
        }
    }

    /**
     * Matches loadInterstitialAd: the draw ad is destroyed in MODE_AD, otherwise the splash ad
     * loader.
     */
    public static void closeInterstitial() {
        if (providerMode == MODE_AD) {
            AdManager.destroyDrawAd();
        } else {
            ad.manager.AdManager.destroySplashAdLoader();
        }
    }

    /**
     * Matches loadExpressAd: destroys the express ad in MODE_AD and the feed ad otherwise.
     */
    public static void closeExpress() {
        if (providerMode == MODE_AD) {
            AdManager.destroyExpressAd();
        } else {
            ad.manager.AdManager.destroyFeedAd();
        }
    }

    /**
     * Matches loadBannerAd: destroys the feed ad in MODE_AD and the banner ad otherwise.
     */
    public static void closeBanner() {
        if (providerMode == MODE_AD) {
            AdManager.destroyFeedAd();
        } else {
            ad.manager.AdManager.destroyBannerAd();
        }
    }

    public static int getProviderMode() {
        return providerMode;
    }

    /** 当前模式下高度参数的键名  */
    public static String getHeightKey() {
        // Each provider expects its own key names. MODE_AD gives ad_key_height and any other mode
        // gives key_height, so an option map has to be built after the mode is set.
        if (providerMode == MODE_AD) {
            return "ad_key_height";
        }
        return "key_height";
    }

    /** 当前模式下宽度参数的键名  */
    public static String getWidthKey() {
        // Same split as the height key: ad_key_width in MODE_AD, key_width otherwise.
        if (providerMode == MODE_AD) {
            return "ad_key_width";
        }
        return "key_width";
    }

    /**
     * 构建用户参数
     * <p>
     * MODE_AD 或 usePurchase 为 false：直接返回原参数（null 时返回空集合）
     * <p>
     * 其他情况：将参数包装为 {"user_id": ..., "user_custom_data": JSON} 格式
     * </p>
     *
     * @param userId       用户 ID
     * @param parameters   参数集合
     * @param usePurchase  是否包装参数
     * @return 处理后的参数集合
     */
    public static Map<String, Object> buildUserParams(String userId, Map<String, Object> parameters, boolean usePurchase) {
        // A null map is replaced by a new empty HashMap, so the result is never null; in the
        // pass-through case the caller gets back the very map it passed in.
        if (parameters == null) parameters = new HashMap<>();

        // The map is wrapped only when the mode is not MODE_AD and usePurchase is true. For
        // example, MODE_SDK with userId u1 and {level=3} gives {user_id=u1,
        // user_custom_data="{\"level\":3}"}.
        if (providerMode != MODE_AD && usePurchase) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("user_id", userId);
            // Gson turns the whole map into a single JSON string; an empty map becomes "{}".
            String custom_data = new Gson().toJson(parameters);
            map.put("user_custom_data", custom_data);
            return map;
        } else {
            return parameters;
        }
    }

    /**
     * MODE_AD passes null as the fifth argument and hands initCallback to the manager. The
     * ad.manager form receives userId instead, with the flags in the order isTestDevice then
     * isDebug, and is not given initCallback.
     */
    public static void initSdk(Application application, String adCodeId, String userId, boolean isDebug, boolean isTestDevice, SuccessListener initCallback) {
        if (providerMode == MODE_AD) {
            AdManager.initSdk(application, adCodeId, isDebug, isTestDevice, null, initCallback);
        } else {
            ad.manager.AdManager.initSdk(application, adCodeId, userId, isTestDevice, isDebug);
        }
    }

    /**
     * adCount is forwarded only in MODE_AD, because the ad.manager loaders take no count.
     */
    public static void loadBannerAd(Context context, String codeId, int adCount, Map<String, Object> options, AdLoadListener listener) {
        if (providerMode == MODE_AD) {
            AdManager.loadFeedAd(context, codeId, adCount, options, listener);
        } else {
            ad.manager.AdManager.loadBannerAd(context, codeId, options, listener);
        }
    }

    /**
     * Both branches pass medium to loadInterstitialAd; MODE_AD also inserts an empty string as the
     * second argument.
     */
    public static void setAppKey(Activity activity, String medium) {
        if (providerMode == MODE_AD) {
            AdManager.loadInterstitialAd(activity, "", medium);
        } else {
            ad.manager.AdManager.loadInterstitialAd(activity, medium);
        }
    }

    /**
     * Targets loadDrawAd in MODE_AD and loadSplashAdLoader otherwise; closeInterstitial destroys
     * whichever was loaded.
     */
    public static void loadInterstitialAd(Context context, String codeId, int adCount, Map<String, Object> options, AdLoadListener listener) {
        if (providerMode == MODE_AD) {
            AdManager.loadDrawAd(context, codeId, adCount, options, listener);
        } else {
            ad.manager.AdManager.loadSplashAdLoader(context, codeId, options, listener);
        }
    }

    public static void loadExpressAd(Context context, String codeId, int adCount, Map<String, Object> options, AdLoadListener listener) {
        if (providerMode == MODE_AD) {
            AdManager.loadExpressAd(context, codeId, adCount, options, listener);
        } else {
            ad.manager.AdManager.loadFeedAd(context, codeId, options, listener);
        }
    }

    public static void loadNativeAd(Context context, String codeId, int adCount, Map<String, Object> options, AdLoadListener listener) {
        if (providerMode == MODE_AD) {
            AdManager.loadNativeAd(context, codeId, adCount, options, listener);
        } else {
            ad.manager.AdManager.loadRewardAd(context, codeId, options, listener);
        }
    }

    /**
     * MODE_AD passes both options and extra to loadSplashAd; the other branch passes options to
     * loadNativeAd and drops extra.
     */
    public static void loadRewardVideo(Activity activity, String codeId, Map<String, Object> options, String extra, AdCallback adCallback) {
        if (providerMode == MODE_AD) {
            AdManager.loadSplashAd(activity, codeId, adCallback, options, extra);
        } else {
            ad.manager.AdManager.loadNativeAd(activity, codeId, adCallback, options);
        }
    }

    /**
     * Same routing with null options, and with an empty extra on the MODE_AD side.
     */
    public static void loadRewardVideo(Activity activity, String codeId, AdCallback adCallback) {
        if (providerMode == MODE_AD) {
            AdManager.loadSplashAd(activity, codeId, adCallback, null, "");
        } else {
            ad.manager.AdManager.loadNativeAd(activity, codeId, adCallback, null);
        }
    }

    /**
     * Stores any int without checking it; every value other than MODE_AD behaves like MODE_SDK.
     */
    public static void setProviderMode(int providerMode) {
        ProviderSwitch.providerMode = providerMode;
    }

    /**
     * The device-info provider goes to setConfigProvider in MODE_AD and to setAdLogger otherwise.
     */
    public static void setAdCallback(AdDeviceInfoProvider adDeviceInfoProvider) {
        if (providerMode == MODE_AD) {
            AdManager.setConfigProvider(adDeviceInfoProvider);
        } else {
            ad.manager.AdManager.setAdLogger(adDeviceInfoProvider);
        }
    }

    public static void setInterstitialListener(AdShowListener adShowListener) {
        if (providerMode == MODE_AD) {
            AdManager.setDrawAdListener(adShowListener);
        } else {
            ad.manager.AdManager.setSplashConfig(adShowListener);
        }
    }

    public static void setInterstitialAdCallback(InterstitialAdCallback interstitialAdCallback) {
        if (providerMode == MODE_AD) {
            AdManager.setInterstitialListener(interstitialAdCallback);
        } else {
            ad.manager.AdManager.setInterstitialCallback(interstitialAdCallback);
        }
    }

    /**
     * Has no effect in MODE_AD; otherwise the flag is passed to setSplashAutoShow.
     */
    public static void setPersonalizedAd(boolean isPersonalized) {
        if (providerMode != MODE_AD) {
            ad.manager.AdManager.setSplashAutoShow(isPersonalized);
        }
    }

    public static void setExpressListener(AdShowListener adShowListener) {
        if (providerMode == MODE_AD) {
            AdManager.setExpressAdListener(adShowListener);
        } else {
            ad.manager.AdManager.setFeedConfig(adShowListener);
        }
    }

    public static void setSplashListener(AdShowListener splashListener) {
        if (providerMode == MODE_AD) {
            AdManager.setNativeAdListener(splashListener);
        } else {
            ad.manager.AdManager.setRewardConfig(splashListener);
        }
    }

    public static void setBannerListener(AdShowListener adShowListener) {
        if (providerMode == MODE_AD) {
            AdManager.setFeedAdListener(adShowListener);
        } else {
            ad.manager.AdManager.setBannerConfig(adShowListener);
        }
    }

    public static void setRewardVideoListener(AdCallback callback) {
        // Runs in every mode, so the rewardbid manager holds this callback even while the other
        // implementation is selected.
        AdManager.setSplashListener(callback);
        // In MODE_AD the same callback is set a second time; otherwise it also goes to
        // setNativeConfig.
        if (providerMode == MODE_AD) {
            AdManager.setSplashListener(callback);
        } else {
            ad.manager.AdManager.setNativeConfig(callback);
        }
    }

}
