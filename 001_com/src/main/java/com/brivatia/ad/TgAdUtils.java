/*
 * Wraps the TgAdSdk calls an app needs for ads: starting the SDK, passing user identifiers and the
 * personalization flag, and showing splash and reward ads. Every method is static, and the class
 * keeps no state of its own, so each call goes straight to TgAdSdk. The three setters act only
 * once TgAdSdk.isSdkReady() reports true, so they do nothing until initTgAd has been called and
 * the SDK has started. For splash and reward ads, each SDK callback is first logged under TAG and
 * then forwarded to the caller's TgSplashAdListener or TgRewardAdListener, and a null listener is
 * allowed.
 */
package com.brivatia.ad;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.obbevel.sdk.ScreenUtil;
import com.obbevel.sdk.TgAdSdk;
import com.obbevel.sdk.ad.AdLoadListener;
import com.obbevel.sdk.ad.RewardAdListener;
import com.obbevel.sdk.ad.SplashAdListener;

public class TgAdUtils {

    /**
     * Log tag for every message in this class, so filtering logcat on it shows the whole ad flow.
     */
    private static final String TAG = "TgAdUtils";

    /**
     * 广告SDK初始化
     */
    public static void initTgAd(Application app, String cuid, String secret, String channel, String versionName, String deviceId, boolean isDebug, boolean isOaid, String userId) {
        // The start result only reaches the log: nothing is returned and no callback goes to the
        // caller, so code that needs to know when the SDK is usable can only check
        // TgAdSdk.isSdkReady().
        TgAdSdk.start(app, cuid, secret, channel, versionName, deviceId, isDebug, isOaid, userId, new TgAdSdk.StartCallback() {
            @Override
            public void success() {
                Log.i(TAG, "initTgAd success");
            }

            @Override
            public void fail(int code, String msg) {
                // Only msg is logged, not the failure code, and the failure is written at info
                // level rather than error level.
                Log.i(TAG, "initTgAd fail:" + msg);
            }
        });
    }

    public static void setTgAdUserId(String userId) {
        // If the SDK is not ready yet, or the id is null or empty, the call does nothing and the
        // id is not kept for later, so it has to be set again once startup has finished.
        if(TgAdSdk.isSdkReady() && !TextUtils.isEmpty(userId)){
            TgAdSdk.setUserId(userId);
        }
    }

    public static void setTgAdWxOpenId(String wxOpenId) {
        // Uses the same guard as setTgAdUserId: the open id is dropped when the SDK is not ready
        // or the id is null or empty.
        if(TgAdSdk.isSdkReady() && !TextUtils.isEmpty(wxOpenId)){
            TgAdSdk.setWxOpenId(wxOpenId);
        }
    }

    public static void setTgLimitPersonalAds(boolean isLimit) {
        // Only the readiness check applies here, because a boolean has no empty case; false is
        // passed through just like true.
        if(TgAdSdk.isSdkReady()){
            TgAdSdk.isLimitPersonalAds(isLimit);
        }
    }

    /**
     * Only five of TgSplashAdListener's seven methods are forwarded from here;
     * onSplashRenderSuccess and onSplashRenderFail are not called by this method.
     */
    public static void showSplashAd(final Activity activity, String posid, final ViewGroup content, final TgSplashAdListener adListener) {
        // The ad is placed into content and sized to the full window width and height that
        // ScreenUtil reports for this activity.
        TgAdSdk.showSplashAd(activity, posid, content, ScreenUtil.getWindowWidth(activity), ScreenUtil.getWindowHeight(activity), new SplashAdListener() {
            @Override
            public void onSplashLoadFail(int code, String msg) {
                // A load failure is logged at error level, while every other splash event is
                // logged at info level.
                Log.e(TAG, "showSplashAd onSplashLoadFail:" + msg);
                // Each callback checks the listener on its own, so passing null still shows the ad
                // and logs its events.
                if (adListener != null) {
                    adListener.onSplashLoadFail(code, msg);
                }
            }

            @Override
            public void onSplashLoadSuccess() {
                Log.i(TAG, "showSplashAd onSplashLoadSuccess");
                if (adListener != null) {
                    adListener.onSplashLoadSuccess();
                }
            }

            @Override
            public void onSplashAdShow() {
                Log.i(TAG, "showSplashAd onSplashAdShow");
                if (adListener != null) {
                    adListener.onSplashAdShow();
                }
            }

            @Override
            public void onSplashAdClick() {
                Log.i(TAG, "showSplashAd onSplashAdClick");
                if (adListener != null) {
                    adListener.onSplashAdClick();
                }
            }

            @Override
            public void onSplashAdClose() {
                Log.i(TAG, "showSplashAd onSplashAdClose");
                if (adListener != null) {
                    adListener.onSplashAdClose();
                }
            }
        });
    }

    /**
     * Takes no position id, so which splash ad it affects is decided inside TgAdSdk.
     */
    public static void cancelSplashAd() {
        TgAdSdk.cancelSplashAd();
    }

    public static void preloadRewardAd(final Activity activity, String posid) {
        // The preload outcome only goes to the log; nothing is returned or forwarded to the
        // caller.
        TgAdSdk.preloadRewardAd(activity, posid, new AdLoadListener() {
            @Override
            public void onLoadSuccess() {
                Log.i(TAG, "preloadRewardAd onLoadSuccess:");
            }

            @Override
            public void onLoadFail(int code, String msg) {
                Log.e(TAG, "preloadRewardAd onLoadFail:" + msg);
            }
        });
    }

    /**
     * Forwards all ten RewardAdListener callbacks one to one to tgRewardAdListener, with the same
     * arguments and a null check on each; only onVideoError logs at error level.
     */
    public static void showRewardAd(final Activity activity, String posid, final TgRewardAdListener tgRewardAdListener) {
        TgAdSdk.showRewardAd(activity, posid, new RewardAdListener() {
            @Override
            public void onLoad(boolean loadSuccess, int code, String msg) {
                // The load outcome arrives as a success flag plus code and msg in one callback,
                // unlike splash ads, which use separate success and failure callbacks.
                Log.i(TAG, "showRewardAd onLoad loadSuccess:" + loadSuccess + " code:" + code + " msg:" + msg);
                if (tgRewardAdListener != null) {
                    tgRewardAdListener.onLoad(loadSuccess, code, msg);
                }
            }

            @Override
            public void onAdShow() {
                Log.i(TAG, "showRewardAd onAdShow");
                if (tgRewardAdListener != null) {
                    tgRewardAdListener.onAdShow();
                }
            }

            @Override
            public void onCancel(boolean hasShow, int code, String msg) {
                Log.i(TAG, "showRewardAd onCancel hasShow:" + hasShow + " code:" + code + " msg:" + msg);
                if (tgRewardAdListener != null) {
                    tgRewardAdListener.onCancel(hasShow, code, msg);
                }
            }

            @Override
            public void onAdComplete() {
                Log.i(TAG, "showRewardAd onAdComplete");
                if (tgRewardAdListener != null) {
                    tgRewardAdListener.onAdComplete();
                }
            }

            @Override
            public void onAdVideoBarClick() {
                Log.i(TAG, "showRewardAd onAdVideoBarClick");
                if (tgRewardAdListener != null) {
                    tgRewardAdListener.onAdVideoBarClick();
                }
            }

            @Override
            public void onVideoComplete() {
                Log.i(TAG, "showRewardAd onVideoComplete");
                if (tgRewardAdListener != null) {
                    tgRewardAdListener.onVideoComplete();
                }
            }

            @Override
            public void onVideoError() {
                Log.e(TAG, "showRewardAd onVideoError");
                if (tgRewardAdListener != null) {
                    tgRewardAdListener.onVideoError();
                }
            }

            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, String extra, float rewardValue, float totalReward) {
                // Unlike onLoad and onCancel, the reward arguments are not written to the log;
                // they are only passed on.
                Log.i(TAG, "showRewardAd onRewardArrived");
                if (tgRewardAdListener != null) {
                    tgRewardAdListener.onRewardArrived(isRewardValid, rewardType, extra, rewardValue, totalReward);
                }
            }

            @Override
            public void onAdClose() {
                Log.i(TAG, "showRewardAd onAdClose");
                if (tgRewardAdListener != null) {
                    tgRewardAdListener.onAdClose();
                }
            }

            @Override
            public void onSkippedVideo() {
                Log.i(TAG, "showRewardAd onSkippedVideo");
                if (tgRewardAdListener != null) {
                    tgRewardAdListener.onSkippedVideo();
                }
            }
        });
    }
}
