/*
 * Puts the ProviderSwitch and SdkAdLoader ad layers behind static calls and turns their listener
 * events into the app's AdCallback and SplashAdListener events. Each show call tags its events
 * with a value from AdConfig.getAdTag(). init sets the provider mode and a device-info provider,
 * then starts the SDK and reports success to the caller. The static consented flag, set through
 * setConsented, decides in showSplashAd whether a loaded splash is displayed. Each show method
 * registers its listener before it starts the load, so events from that load reach the listener.
 */
package app.ads;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;

import com.brivatia.sunlogin.R;

import advert.AdConfig;

import app.ads2.ProviderSwitch;

import app.ads3.AdLoadListener;
import app.ads3.AdShowListener;
import app.listener2.SuccessListener;
import app.ads3.SplashAdAdapter;

import app.device.AdDeviceInfoProvider;

import app.listener.AdCallback;
import app.listener.SplashAdListener;
import app.listener.SuccessCallback;

import app.listener2.NativeAdListener;
import app.listener2.SplashAdEventListener;

import app.sdk.SdkAdLoader;

import app.util.AppContext;
import app.util.DeviceInfo2;
import app.util.MmkvPreferences;

import java.util.Map;

/**
 * 广告初始化、加载与展示的统一入口
 */
public class AdManager {
    /**
     * Static and shared across the process. setConsented writes it and the splash-loaded callback
     * in showSplashAd reads it. It defaults to false, so splash ads are shown until it is set.
     */
    public static boolean consented = false;
    
    /** 返回由 setConsented 设置的标志 */
    public static boolean isConsented() {
        return consented;
    }

    public static void release() {
        ProviderSwitch.closeSplash();
    }

    public static void init(Application application, SuccessCallback back) {
        // The stored preference defaults to true when absent, and its negation goes to initSdk
        // below. A stored true passes false.
        boolean isCustomBoolean = MmkvPreferences.getBoolean2("is_check_personalize_recommend", true, application);
        ProviderSwitch.setProviderMode(AdConfig.getProviderMode(application));
        // The anonymous provider reads the OAID from DeviceInfo2 with the app-wide context on
        // every call, and always reports ad tracking as not limited.
        ProviderSwitch.setAdCallback(new AdDeviceInfoProvider() {
            @Override
            public String getOaid() {
                return DeviceInfo2.getOaid(AppContext.getContext());
            }

            @Override
            public boolean isLimitAdTracking() {
                return false;
            }
        });
        // Starts the SDK with the id and key from AdConfig, false as the fourth argument and the
        // negated preference as the fifth. back is notified only when the SDK's success listener
        // fires, and a null back is skipped.
        ProviderSwitch.initSdk(application, AdConfig.getAppId(), AdConfig.getAppKey(), false, !isCustomBoolean, new SuccessListener() {
            @Override
            public void success() {
                if (back != null) {
                    back.success();
                }
            }
        });
    }
    
    /**
     * 通知回调，并标记 SDK 已初始化
     */
    public static void onInitComplete(SuccessCallback back) {
        if (back != null) {
            back.success();
        }
        // 标记 SDK 初始化成功
        SdkAdLoader.setInitialized(true);
    }

    /**
     * 设置标志，为 true 时关闭 Banner
     */
    public static void setConsented(boolean front) {
        consented = front;
        // Only true closes the banner. Passing false just clears the flag and reopens nothing.
        if (front) {
            ProviderSwitch.closeBanner();
        }
    }

    /**
     * 绑定插屏广告回调
     * @param adTag 广告标识，由调用方传入
     * @param callback 广告回调
     */
    public static void loadRewardAd(String adTag, AdCallback callback) {
        // Maps interstitial events to callback with adTag attached: complete becomes onAdComplete,
        // show becomes onAdShow, and error becomes onAdClose with code 0 and the error text.
        ProviderSwitch.setInterstitialListener(new AdShowListener() {
            @Override
            public void onAdComplete() {
                if (callback != null) {
                    callback.onAdComplete(adTag);
                }
            }

            @Override
            public void onAdShow() {
                if (callback != null) {
                    callback.onAdShow(adTag);
                }
            }

            @Override
            public void onError(String err) {
                if (callback != null) {
                    callback.onAdClose(0, err, adTag);
                }
            }
        });
    }

    /**
     * 加载并展示原生广告
     * @param activity Activity
     * @param adContainer 广告容器
     * @param callback 广告回调
     */
    public static void showNativeAd(Activity activity, ViewGroup adContainer, AdCallback callback) {
        // onAdLoad is reported at once, before the native listener is registered or the load
        // starts.
        String adTag = AdConfig.getAdTag();
        if (callback != null) {
            callback.onAdLoad(adTag);
        }
        // A native load is reported as onAdSkip, and a native error as onAdFailed carrying the
        // SDK's own code and message.
        SdkAdLoader.setNativeListener(new NativeAdListener() {
            @Override
            public void onNativeLoaded() {
                if (callback != null) {
                    callback.onAdSkip(adTag);
                }
            }

            @Override
            public void onNativeError(int code, String msg) {
                if (callback != null) {
                    callback.onAdFailed(code, msg, adTag);
                }
            }

            @Override
            public void onAdShow() {
                if (callback != null) {
                    callback.onAdShow(adTag);
                }
            }
        });
        SdkAdLoader.loadNative(activity.getString(R.string.native_ad_unit_id), adContainer);
    }

    /**
     * 加载并展示开屏广告
     * @param activity Activity
     * @param showSplashBg 为 true 时加载完成后总是展示
     * @param callback 广告回调
     */
    public static void showSplashAd(Activity activity, boolean showSplashBg, SplashAdListener callback) {
        String adTag = AdConfig.getAdTag();
        if (callback != null) {
            callback.onSplashAdLoad(adTag);
        }
        SdkAdLoader.setSplashListener(new SplashAdEventListener() {
            @Override
            public void onSplashLoaded() {
                // 强制展示或标志未设置时才展示开屏广告
                if (showSplashBg || !isConsented()) {
                    // For example, showSplashBg false with consented true shows nothing and sends
                    // no show event. If either showSplashBg is true or consented is false, the
                    // splash is shown and onSplashAdShow(adTag, false) follows.
                    SdkAdLoader.showSplash(activity);

                    if (callback != null) {
                        callback.onSplashAdShow(adTag, false);
                    }
                }
            }

            @Override
            public void onSplashError(int code, String msg) {
                if (callback != null) {
                    callback.onSplashAdError(code, msg, adTag);
                }
            }

            // The SDK's show event is reported as onSplashAdSkip, while the app's onSplashAdShow
            // comes from onSplashLoaded above. false marks this path, and showSplashOnGroup passes
            // true.
            @Override
            public void onSplashAdShow() {
                if (callback != null) {
                    callback.onSplashAdSkip(adTag, false);
                }
            }

            @Override
            public void onSplashClose() {
                if (callback != null) {
                    callback.onSplashAdClose(adTag);
                }
            }

            @Override
            public void onSplashClick() {
                if (callback != null) {
                    callback.onSplashAdClick(adTag);
                }
            }

            // Failed and error events both arrive as onSplashAdError, so callers cannot tell them
            // apart.
            @Override
            public void onSplashFailed(int code, String msg) {
                if (callback != null) {
                    callback.onSplashAdError(code, msg, adTag);
                }
            }
        });

        // 加载开屏广告
        SdkAdLoader.loadSplash(activity, activity.getString(R.string.splash_ad_unit_id));
    }

    /**
     * 绑定插屏回调，并加载、展示信息流广告
     * @param activity Activity
     * @param adContainer 广告容器
     * @param extras 广告尺寸参数
     * @param callback 广告回调
     */
    public static void showInterstitialAd(Activity activity, ViewGroup adContainer, Map<String, Object> extras, AdCallback callback) {
        String adTag = AdConfig.getAdTag();
        // Binds the interstitial listener under the same adTag as this load, so interstitial show,
        // complete and error events carry this tag.
        loadRewardAd(adTag, callback);
        
        String adUnitId = AdConfig.getInterstitialUnitId();
        if (callback != null) {
            callback.onAdLoad(adTag);
        }
        // Requests a count of 1 with extras as the size parameters. On success it reports onAdSkip
        // first, then renders into adContainer.
        ProviderSwitch.loadNativeAd(activity, adUnitId, 1, extras, new AdLoadListener() {
            @Override
            public void onLoadSuccess() {
                //广告加载完成 开始渲染
                if (callback != null) {
                    callback.onAdSkip(adTag);
                }
                ProviderSwitch.showNative(adContainer, activity, adUnitId, false);
            }

            @Override
            public void onLoadEmpty() {
                if (callback != null) {
                    // An empty fill is reported as a failure with code 0 and the literal text
                    // "onLoadEmpty".
                    callback.onAdFailed(0, "onLoadEmpty", adTag);
                }
            }

            @Override
            public void onLoadError(Exception e, String err) {
                // The message is the exception's localized message, or "onError" when there is
                // none. The err string from the loader is not forwarded.
                String errMsg = e != null ? e.getLocalizedMessage() : "onError";
                if (callback != null) {
                    callback.onAdFailed(0, errMsg, adTag);
                }
            }
        });
    }

    /**
     * 在指定容器中展示开屏广告
     * @param activity Activity
     * @param adContainer 广告容器
     * @param showSplashBg 未使用
     * @param callback 广告回调
     */
    public static void showSplashOnGroup(Activity activity, ViewGroup adContainer, boolean showSplashBg, SplashAdListener callback) {
        String adUnitId = AdConfig.getSplashUnitId();
        String adTag = AdConfig.getAdTag();
        if (callback != null) {
            callback.onSplashAdLoad(adTag);
        }
        // Here the provider shows the splash itself inside adContainer, and no consented check is
        // made. The true flag on show and skip marks this path.
        ProviderSwitch.showSplashAd(activity, adUnitId, adContainer, new SplashAdAdapter() {
            @Override
            public void onSplashError(int code, String msg) {
                if (callback != null) {
                    callback.onSplashAdError(code, msg, adTag);
                }
            }

            @Override
            public void onSplashLoaded() {
                // Calls the adapter's base behaviour before notifying the app callback.
                super.onSplashLoaded();
                if (callback != null) {
                    callback.onSplashAdShow(adTag, true);
                }
            }

            @Override
            public void onSplashClick() {
                if (callback != null) {
                    callback.onSplashAdClick(adTag);
                }
            }

            @Override
            public void onSplashClose() {
                if (callback != null) {
                    callback.onSplashAdClose(adTag);
                }
            }

            @Override
            public void onSplashAdShow() {
                super.onSplashAdShow();
                if (callback != null) {
                    callback.onSplashAdSkip(adTag, true);
                }
            }
        });
    }

    /**
     * 同 showInterstitialAd
     * @param activity Activity
     * @param adContainer 广告容器
     * @param extras 广告尺寸参数
     * @param callback 广告回调
     */
    public static void showInterstitialWithParams(Activity activity, ViewGroup adContainer, Map<String, Object> extras, AdCallback callback) {
        showInterstitialAd(activity, adContainer, extras, callback);
    }
    /**
     * 同 showSplashOnGroup
     * @param activity Activity
     * @param adContainer 广告容器
     * @param showSplashBg 未使用
     * @param callback 广告回调
     */
    public static void showSplashWithParams(Activity activity, ViewGroup adContainer, boolean showSplashBg, SplashAdListener callback) {
        showSplashOnGroup(activity, adContainer, showSplashBg, callback);
    }
}
