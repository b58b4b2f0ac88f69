/*
 * Wraps the ad SDK in static methods and static state. initSdk runs first; after that, each ad
 * kind is loaded and later shown or destroyed through this class. Splash and interstitial ads are
 * held as SDK objects whose listeners pass events to the caller's callbacks. Banner, feed, reward
 * and loader-based splash ads go to NativeAdManager instances, and the native ad goes to a
 * RewardVideoManager; each is created on first use by its load or set*Config method. Showing an
 * interstitial retries on a main-thread Handler until the ad is ready or the retry limit is
 * reached. A new splash or interstitial load replaces the ad object held before.
 */
package ad.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashAdListener;

import java.util.Map;

import app.ads.AdCallback;
import app.ads3.AdLoadListener;
import app.ads3.AdShowListener;
import app.ads3.InterstitialAdCallback;
import app.ads3.SplashAdListener;
import app.device.AdDeviceInfoProvider;

public class AdManager {
    public static String TAG = "c";
    /**
     * Passed to the ATSplashAd constructor in loadSplashAd as its timeout argument.
     */
    public static final int SPLASH_TIMEOUT = 5000;
    /**
     * Replaced on every loadSplashAd call. The splash listener reads this field rather than a
     * local, so it works on whichever ad was assigned last.
     */
    public static ATSplashAd splashAd;
    /**
     * Replaced on every loadInterstitialAd call and read by showInterstitialWhenReady.
     */
    public static ATInterstitial interstitialAd;
    /**
     * One shared callback for every interstitial event. The listener installed in
     * loadInterstitialAd reads it when each event fires, so a callback set later by
     * showInterstitialWhenReady still receives load, show and close events.
     */
    public static InterstitialAdCallback interstitialCallback;
    /**
     * When true, loadSplashAd shows the splash as soon as it loads and is ready. When false, the
     * caller must show it through getSplashAd().
     */
    public static boolean splashAutoShow;

    // 重试配置
    public static final int MAX_RETRY = 3;
    /**
     * Message.what that tags delayed show retries, so handleMessage ignores any other message.
     */
    public static final int MSG_SHOW_INTERSTITIAL = 2;
    /**
     * Delay in milliseconds between show attempts. With MAX_RETRY 3, a caller whose ad never
     * becomes ready waits about 3 × 1666 = 4998 ms before the timeout error.
     */
    public static final long RETRY_DELAY = 1666;

    // 当前重试次数
    public static int retryCount = 0;

    /**
     * Each loader below is created lazily by its load* or set*Config method. The show* and
     * destroy* calls do nothing while the loader is still null.
     */
    public static NativeAdManager bannerAdLoader;
    public static NativeAdManager feedAdLoader;
    public static NativeAdManager rewardAdLoader;
    public static NativeAdManager splashAdLoader;
    public static RewardVideoManager nativeAdLoader;

    // 内部 Handler 用于调度延迟重试
    public static final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            Object obj = msg.obj;
            // Only a show-retry message that carries an Activity is acted on. The callback is
            // re-read from the static field, so the retry uses whichever callback is current at
            // that moment.
            if (obj instanceof Activity && msg.what == MSG_SHOW_INTERSTITIAL) {
                AdManager.showInterstitialWhenReady((Activity) obj, getInterstitialCallback());
            }
        }
    };

    /**
     * Shows the interstitial if it is ready; otherwise it counts one failed attempt and posts a
     * retry. Example: if the ad is never ready, calls 1 to 3 each schedule another try after 1666
     * ms. The fourth call makes retryCount 4, which exceeds MAX_RETRY, so it reports error 1000
     * with an empty unit id. Only loadInterstitialAd resets retryCount, so after that error every
     * further call fails at once until the next load.
     */
    public static void showInterstitialWhenReady(Activity activity, InterstitialAdCallback callback) {
        // Stored before the ready check so that this caller receives the show, close and error
        // events.
        AdManager.setInterstitialCallback(callback);
        ATInterstitial mInterstitialAd = interstitialAd;
        if (mInterstitialAd != null && mInterstitialAd.isAdReady()) {
            interstitialAd.show(activity);
        } else {
            Log.d(TAG, "------Interstitia Ad is not Ready------");
            retryCount++;
            if (retryCount <= MAX_RETRY) {
                Message msg = new Message();
                // The Activity travels in msg.obj so that handleMessage can pass it back to this
                // method.
                msg.obj = activity;
                msg.what = MSG_SHOW_INTERSTITIAL;
                handler.sendMessageDelayed(msg, RETRY_DELAY);
            } else {
                if (interstitialCallback != null) {
                    interstitialCallback.onInterstitialAdError("", false, 1000, "超时");
                }
            }
        }
    }


    /**
     * The banner, feed and reward show methods differ only in which loader they forward to. The
     * unit id and both flags pass through unchanged.
     */
    public static void showBannerAd(ViewGroup container, Activity activity, String adUnitId, boolean needLoadLowPrice,boolean isClosed) {
        NativeAdManager loader = bannerAdLoader;
        if (loader != null) {
            loader.show(container, activity,adUnitId, needLoadLowPrice, isClosed);
        }
    }

    public static void showFeedAd(ViewGroup container, Activity activity, String adUnitId, boolean needLoadLowPrice,boolean isClosed) {
        NativeAdManager loader = feedAdLoader;
        if (loader != null) {
            loader.show(container, activity,adUnitId, needLoadLowPrice, isClosed);
        }
    }

    public static void showRewardAd(ViewGroup container, Activity activity, String adUnitId, boolean needLoadLowPrice,boolean isClosed) {
        NativeAdManager loader = rewardAdLoader;
        if (loader != null) {
            loader.show(container, activity, adUnitId,needLoadLowPrice, isClosed);
        }
    }

    /**
     * Native ads go through the RewardVideoManager loader and take an AdCallback instead of a
     * container.
     */
    public static void showNativeAd(Activity activity, AdCallback callback) {
        RewardVideoManager loader = nativeAdLoader;
        if (loader != null) {
            loader.show(activity, callback);
        }
    }

    public static InterstitialAdCallback getInterstitialCallback() {
        return interstitialCallback;
    }

    public static ATSplashAd getSplashAd() {
        return splashAd;
    }

    public static boolean isSplashAutoShow() {
        return splashAutoShow;
    }

    /**
     * Releases the splash SDK object but leaves the field set, so getSplashAd() still returns it
     * afterwards.
     */
    public static void destroySplashAd() {
        if (splashAd != null) {
            splashAd.onDestory();
        }
    }

    /**
     * The destroy methods leave the loader field set, so a later load or show reuses the same
     * loader object.
     */
    public static void destroySplashAdLoader() {
        NativeAdManager loader = splashAdLoader;
        if (loader != null) {
            loader.destroy();
        }
    }

    public static void destroyBannerAd() {
        NativeAdManager loader = bannerAdLoader;
        if (loader != null) {
            loader.destroy();
        }
    }

    public static void destroyFeedAd() {
        NativeAdManager loader = feedAdLoader;
        if (loader != null) {
            loader.destroy();
        }
    }

    public static void destroyRewardAd() {
        NativeAdManager loader = rewardAdLoader;
        if (loader != null) {
            loader.destroy();
        }
    }

    /**
     * 1. 初始化SDK
     */
    public static void initSdk(Context context, String appId, String channel, boolean isSupportPersonalized, boolean enableLog) {
        // All configuration calls come before ATSDK.init and ATSDK.start; any new setting belongs
        // above init.
        ATSDK.setNetworkLogDebug(enableLog);
        if (enableLog) {
            //集成测试
            ATSDK.integrationChecking(context);
        }
        // Maps the boolean to the SDK's integer flag: true becomes 1 and false becomes 0.
        ATSDK.setPersonalizedAdStatus(isSupportPersonalized ? 1 : 0);
        ATSDK.init(context, appId, channel);
        ATSDK.start();
    }

    /**
     * 2. 加载开屏广告
     */
    public static void loadSplashAd(Activity activity, String adUnitId, ViewGroup container, SplashAdListener listener) {
        // The listener captures activity, container and listener. Each forwarding step is skipped
        // when the caller's listener is null.
        splashAd = new ATSplashAd(activity, adUnitId, new ATSplashAdListener() {

            @Override
            public void onAdLoaded(boolean timeout) {
                // Auto-show needs all three conditions: the ad is ready, the load did not time
                // out, and splashAutoShow is set. onSplashLoaded fires in every case, so a caller
                // with auto-show off can show the ad itself.
                if (splashAd.isAdReady() && !timeout && isSplashAutoShow()) {
                    // 广告加载成功且未超时时展示广告
                    getSplashAd().show(activity, container);
                }
                if (listener != null) listener.onSplashLoaded();
            }

            @Override
            public void onAdClick(ATAdInfo entity) {
                if (listener != null) listener.onSplashClick();
            }

            @Override
            public void onAdDismiss(ATAdInfo entity, ATSplashAdExtraInfo splashAdExtra) {
                if (listener != null) listener.onSplashClose();
                // After dismissal the container's views are removed, which clears what
                // show(activity, container) placed there.
                if (container != null)
                    container.removeAllViews();
            }

            @Override
            public void onAdLoadTimeout() {
                // A timeout and a no-fill error are both reported as onSplashError with code 0;
                // only the message tells them apart.
                if (listener != null) listener.onSplashError(0, "onAdLoadTimeout");
            }

            @Override
            public void onAdShow(ATAdInfo entity) {
                if (listener != null) listener.onSplashAdShow();
            }

            @Override
            public void onNoAdError(AdError error) {
                if (listener != null) listener.onSplashError(0, error.toString());
            }
        }, SPLASH_TIMEOUT);

        // splashAd is assigned before loadAd runs. The listener depends on this because it reads
        // the static field.
        splashAd.loadAd();
    }

    /**
     * This is a separate splash path from the ATSplashAd above. It shares splashAdLoader with
     * setSplashConfig and showSplashAd.
     */
    public static void loadSplashAdLoader(Context context, String unitId, Map<String, Object> config, AdLoadListener listener) {
        if (splashAdLoader == null) splashAdLoader = new NativeAdManager();
        splashAdLoader.load(context, unitId, config, listener);
    }

    /**
     * 3. 加载插屏广告
     */
    public static void loadInterstitialAd(final Activity activity, final String unitId) {
        // Gives showInterstitialWhenReady a fresh retry budget for the new ad.
        retryCount = 0;

        // Error codes sent to the callback are 1001 for a load failure, 1002 for a video playback
        // error (second argument true), and 1000 from the retry timeout in
        // showInterstitialWhenReady.
        interstitialAd = new ATInterstitial(activity, unitId);
        interstitialAd.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdClicked(ATAdInfo entity) {
                // 广告被点击
                if (getInterstitialCallback() != null)
                    getInterstitialCallback().onInterstitialAdClicked(unitId);
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo entity) {
                // 广告关闭
                if (getInterstitialCallback() != null)
                    getInterstitialCallback().onInterstitialAdClosed(unitId);
            }

            @Override
            public void onInterstitialAdLoadFail(AdError error) {
                // 广告加载失败
                if (getInterstitialCallback() != null) {
                    // A null error becomes an empty message instead of causing a failure.
                    String errorMsg = error != null ? error.toString() : "";
                    getInterstitialCallback().onInterstitialAdError(unitId, false, 1001, errorMsg);
                }
            }

            @Override
            public void onInterstitialAdLoaded() {
                // 广告加载成功
                if (getInterstitialCallback() != null)
                    getInterstitialCallback().onInterstitialAdLoadSuccess(unitId);
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo entity) {
                // 广告展示成功
                if (getInterstitialCallback() != null)
                    getInterstitialCallback().onInterstitialAdShow(unitId);
            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo entity) {
                // 视频播放结束
                if (getInterstitialCallback() != null)
                    getInterstitialCallback().onInterstitialAdVideoEnd(unitId);
            }

            @Override
            public void onInterstitialAdVideoError(AdError error) {
                // 视频播放出错
                if (getInterstitialCallback() != null) {
                    String errorMsg = error != null ? error.toString() : "";
                    getInterstitialCallback().onInterstitialAdError(unitId, true, 1002, errorMsg);
                }
            }

            // Video start is reported through onInterstitialAdShow, the same callback used for the
            // show event.
            @Override
            public void onInterstitialAdVideoStart(ATAdInfo entity) {
                // 视频开始播放
                if (getInterstitialCallback() != null)
                    getInterstitialCallback().onInterstitialAdShow(unitId);
            }
        });

        interstitialAd.load();
    }

    /**
     * Banner, feed and reward loads create their NativeAdManager on first use and reuse it
     * afterwards. A listener set earlier through set*Config therefore stays on the object being
     * loaded.
     */
    public static void loadBannerAd(Context context, String unitId, Map<String, Object> config, AdLoadListener listener) {
        if (bannerAdLoader == null) bannerAdLoader = new NativeAdManager();
        bannerAdLoader.load(context, unitId, config, listener);
    }

    public static void loadFeedAd(Context context, String unitId, Map<String, Object> config, AdLoadListener listener) {
        if (feedAdLoader == null) feedAdLoader = new NativeAdManager();
        feedAdLoader.load(context, unitId, config, listener);
    }

    public static void loadRewardAd(Context context, String unitId, Map<String, Object> config, AdLoadListener listener) {
        if (rewardAdLoader == null) rewardAdLoader = new NativeAdManager();
        rewardAdLoader.load(context, unitId, config, listener);
    }

    /**
     * Creates the RewardVideoManager on first use. The callback given here goes to load,
     * separately from any listener set by setNativeConfig.
     */
    public static void loadNativeAd(Activity activity, String unitId, AdCallback iAdCallback, Map<String, Object> config) {
        if (nativeAdLoader == null) nativeAdLoader = new RewardVideoManager();
        nativeAdLoader.load(activity, unitId, iAdCallback, config);
    }

    public static void setAdLogger(AdDeviceInfoProvider contextProvider) {
    }

    /**
     * The loader is also created here, so the listener can be set either before or after the first
     * load.
     */
    public static void setSplashConfig(AdShowListener config) {
        if (splashAdLoader == null) splashAdLoader = new NativeAdManager();
        splashAdLoader.setListener(config);
    }

    /**
     * Overwrites the single shared callback. showInterstitialWhenReady also calls this, so each
     * show replaces the callback.
     */
    public static void setInterstitialCallback(InterstitialAdCallback callback) {
        interstitialCallback = callback;
    }

    public static void setSplashAutoShow(boolean isSplashAutoShow) {
        splashAutoShow = isSplashAutoShow;
    }

    public static void setBannerConfig(AdShowListener config) {
        if (bannerAdLoader == null) bannerAdLoader = new NativeAdManager();
        bannerAdLoader.setListener(config);
    }

    public static void setFeedConfig(AdShowListener config) {
        if (feedAdLoader == null) feedAdLoader = new NativeAdManager();
        feedAdLoader.setListener(config);
    }

    public static void setRewardConfig(AdShowListener config) {
        if (rewardAdLoader == null) rewardAdLoader = new NativeAdManager();
        rewardAdLoader.setListener(config);
    }

    public static void setNativeConfig(AdCallback callback) {
        if (nativeAdLoader == null) nativeAdLoader = new RewardVideoManager();
        nativeAdLoader.setListener(callback);
    }

    /**
     * Forwards the unit id to the native loader's setCustomExt. It does nothing before the first
     * native load or config.
     */
    public static void stopNativeAd(String unitId) {
        RewardVideoManager loader = nativeAdLoader;
        if (loader != null) loader.setCustomExt(unitId);
    }

    /**
     * Shows through splashAdLoader, not through the ATSplashAd held in splashAd.
     */
    public static void showSplashAd(ViewGroup container, Activity activity, String adUnitId, boolean needLoadLowPrice, boolean isClosed) {
        NativeAdManager loader = splashAdLoader;
        if (loader != null) {
            loader.show(container, activity, adUnitId, needLoadLowPrice, isClosed);
        }
    }
}
