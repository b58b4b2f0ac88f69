/*
 * Wraps one WindMill rewarded-video ad. loadAd builds a request for a placement, attaches a
 * listener and starts loading, and showAd plays the ad once it is ready. The load outcome goes to
 * both the callback given to loadAd and the listener field. Play, reward, click and close events
 * go only to the listener field, which showAd replaces. When showAd finds the ad not ready, it
 * re-posts itself on the main looper after a delay, up to a limit, and then reports a timeout.
 */
package ad.rewardbid;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.reward.WMRewardAd;
import com.windmill.sdk.reward.WMRewardAdListener;
import com.windmill.sdk.reward.WMRewardAdRequest;
import com.windmill.sdk.reward.WMRewardInfo;

import java.util.Map;

import app.ads.AdCallback;

/**
 * 竟价添加奖励广告请求广告
 */
public class BidRewardAdUtils {

    public static final String LOG_TAG = "BidRewardAdUtils";
    /**
     * Replaced by each loadAd call; it stays null until the first load, and showAd treats null as
     * not ready.
     */
    public WMRewardAd rewardAd;
    public AdCallback listener;

    /**
     * Reset only by loadAd and raised by every showAd call that finds the ad not ready.
     */
    public int retryCount = 0; // 当前重试次数
    public static final int MAX_RETRY_COUNT = 3; // 最大重试次数
    /**
     * Integer arithmetic: 500 * 10 = 5000 and 5000 / 3 = 1666, so each retry waits 1666 ms.
     */
    public static final long RETRY_DELAY_MS = 500 * 10 / 3;

    /**
     * Bound to the main looper, so retried showAd calls run on the main thread; a message is acted
     * on only when it is MSG_SHOW_AD and carries an Activity.
     */
    public final Handler retryHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.obj instanceof Activity && msg.what == MSG_SHOW_AD) {
                Activity acti = (Activity) msg.obj;
                // Passes the listener field as it stands when the message runs, so a setListener
                // call made during the delay is picked up.
                showAd(acti, listener);
            }
        }
    };
    public static final int MSG_SHOW_AD = 1;
    /**
     * Resets the retry budget before building the new ad; the callback argument is captured by the
     * listener below and hears only load results.
     */
    public void loadAd(Activity context, String placementId, AdCallback callback, Map<String, Object> map, String bidTxt) {
        retryCount = 0;
        rewardAd = new WMRewardAd(context, new WMRewardAdRequest(placementId, bidTxt, map));
        rewardAd.setRewardedAdListener(new WMRewardAdListener() {
            @Override
            public void onVideoAdLoadSuccess(String placementId) {
                Log.d(LOG_TAG, "------onVideoAdLoadSuccess------" + placementId);
                if (listener != null) {
                    listener.onAdLoadResult(true, 0, "");
                }
                if (callback != null) {
                    callback.onAdLoadResult(true, 0, "");
                }
            }

            @Override
            public void onVideoAdPlayStart(AdInfo adInfo) {
                Log.d(LOG_TAG, "------onVideoAdPlayStart------" + adInfo.getPlacementId());
                if (listener != null) {
                    listener.onAdShow();
                }
            }

            @Override
            public void onVideoAdPlayEnd(AdInfo adInfo) {
                Log.d(LOG_TAG, "------onVideoAdPlayEnd------" + adInfo.getPlacementId());
                if (listener != null) {
                    listener.onAdComplete();
                }
            }

            @Override
            public void onVideoRewarded(AdInfo adInfo, WMRewardInfo wmRewardInfo) {
                Log.d(LOG_TAG, "------onVideoRewarded------" + wmRewardInfo.toString() + ":" + adInfo.getPlacementId());
                if (listener != null) {
                    listener.onReward();
                }
            }

            @Override
            public void onVideoAdClosed(AdInfo adInfo) {
                Log.d(LOG_TAG, "------onVideoAdClosed------" + adInfo.getPlacementId());
                if (listener != null) {
                    listener.onAdClose();
                }
            }

            @Override
            public void onVideoAdClicked(AdInfo adInfo) {
                Log.d(LOG_TAG, "------onVideoAdClicked------" + adInfo.getPlacementId());
                if (listener != null) {
                    listener.onAdVideoBarClick();
                }
            }

            @Override
            public void onVideoAdLoadError(WindMillError windMillError, String placementId) {
                String errcode = windMillError == null ? "" : windMillError.toString();
                // A null error maps to code 1001 with an empty message.
                int errcodeInt = windMillError == null ? 1001 : windMillError.getErrorCode();
                Log.d(LOG_TAG, "------onVideoAdLoadError------" + errcode + ":" + placementId);
                // The listener field learns of the failure through onVideoError without a code;
                // only the loadAd callback receives the code and text.
                if (listener != null) {
                    listener.onVideoError();
                }
                if (callback != null) {
                    callback.onAdLoadResult(false, errcodeInt, errcode);
                }
            }

            @Override
            public void onVideoAdPlayError(WindMillError windMillError, String placementId) {
                String errcode = windMillError == null ? "" : windMillError.toString();
                Log.d(LOG_TAG, "------onVideoAdPlayError------" + errcode + ":" + placementId);
                if (listener != null) {
                    listener.onVideoError();
                }
            }
        });

        // Loading is asynchronous; results arrive through the listener set above.
        rewardAd.loadAd();
    }

    public void setListener(AdCallback listener) {
        this.listener = listener;
    }

    /**
     * Stores the listener first, so the coming play events and any timeout report go to it.
     */
    public void showAd(Activity context, AdCallback listener) {
        setListener(listener);
        if (rewardAd != null && rewardAd.isReady()) {
            rewardAd.show(context, null);
        } else {
            Log.d(LOG_TAG, "------Ad is not Ready------");
            retryCount++;
            // With MAX_RETRY_COUNT 3 and no loadAd in between, not-ready calls 1 to 3 each post a
            // retry, and call 4 reports failure about 5 s after the first.
            if (retryCount <= MAX_RETRY_COUNT) {
                // The Activity rides in msg.obj so handleMessage can hand it back to showAd.
                Message msg = new Message();
                msg.obj = context;
                msg.what = MSG_SHOW_AD;
                retryHandler.sendMessageDelayed(msg, RETRY_DELAY_MS);
            } else {
                if (this.listener != null) {
                    // The timeout is reported as code 1000 through both the load-result and the
                    // finish callbacks.
                    this.listener.onAdLoadResult(false, 1000, "超时");
                    this.listener.onAdFinish(false, 1000, "超时");
                }
            }
        }
    }

}
