package com.obbevel.sdk;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;

import com.obbevel.sdk.ad.AdCode;
import com.obbevel.sdk.ad.AdLoadListener;
import com.obbevel.sdk.ad.RewardAdListener;
import com.obbevel.sdk.ad.SplashAdListener;

/**
 * Stand-in for the ad SDK's entry point (the ad service itself is not part of this checkout).
 * start keeps the account and user settings and marks the SDK ready; no ad network is attached,
 * so every splash and reward request reports that no ad configuration was found
 * ({@link AdCode#NO_AD_CONFIG_CODE}); a reward show that can't load then ends as cancelled, with no
 * ad shown and no reward.
 */
public class TgAdSdk {

    /** Debug switch handed to the network adapters; set by start. */
    public static boolean DEBUG = false;

    private static boolean sdkReady;
    private static Application application;
    private static String cuid;
    private static String channel;
    private static String versionName;
    private static String deviceId;
    private static String userId;
    private static String wxOpenId;
    private static boolean limitPersonalAds;

    private static final String NO_AD_CONFIG = "no ad config";

    public interface StartCallback {
        void success();

        void fail(int code, String msg);
    }

    public static void start(Application app, String appCuid, String secret, String appChannel, String appVersionName,
                             String appDeviceId, boolean isDebug, boolean isOaid, String appUserId, StartCallback callback) {
        if (app == null) {
            if (callback != null) {
                callback.fail(AdCode.AD_SDK_INIT_FAIL_CODE, "application is null");
            }
            return;
        }
        application = app;
        cuid = appCuid;
        channel = appChannel;
        versionName = appVersionName;
        deviceId = appDeviceId;
        userId = appUserId;
        DEBUG = isDebug;
        sdkReady = true;
        if (callback != null) {
            callback.success();
        }
    }

    public static boolean isSdkReady() {
        return sdkReady;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void setWxOpenId(String openId) {
        wxOpenId = openId;
    }

    public static void isLimitPersonalAds(boolean isLimit) {
        limitPersonalAds = isLimit;
    }

    public static void showSplashAd(Activity activity, String posId, ViewGroup container, int width, int height,
                                    SplashAdListener listener) {
        if (listener != null) {
            listener.onSplashLoadFail(AdCode.NO_AD_CONFIG_CODE, NO_AD_CONFIG);
        }
    }

    public static void cancelSplashAd() {
    }

    public static void preloadRewardAd(Activity activity, String posId, AdLoadListener listener) {
        if (listener != null) {
            listener.onLoadFail(AdCode.NO_AD_CONFIG_CODE, NO_AD_CONFIG);
        }
    }

    public static void showRewardAd(Activity activity, String posId, RewardAdListener listener) {
        if (listener != null) {
            listener.onLoad(false, AdCode.NO_AD_CONFIG_CODE, NO_AD_CONFIG);
            listener.onCancel(false, AdCode.NO_AD_CONFIG_CODE, NO_AD_CONFIG);
        }
    }
}
