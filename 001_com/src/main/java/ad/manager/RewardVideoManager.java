/*
 * Loads and shows one rewarded video ad at a time and relays its lifecycle to AdCallback
 * listeners. load builds a fresh ATRewardVideoAd and resets the retry counter. It reports load
 * results both to the stored listener and to the one passed in, while playback events go only to
 * the stored listener. show installs its listener first. If the ad is not ready yet, show asks the
 * main-thread handler to call it again after RETRY_DELAY milliseconds, and it gives up once
 * MAX_RETRIES retries have been used.
 */
package ad.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATShowConfig;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;

import java.util.Map;

import app.ads.AdCallback;

public class RewardVideoManager {

    public final static String tag="b";

    public AdCallback listener;
    public String customExt;
    public ATRewardVideoAd rewardVideoAd;

    /**
     * Delay in milliseconds between show retries.
     */
    public static final long RETRY_DELAY=1666;
    public static final int MAX_RETRIES=3;

    /**
     * Counts not-ready show attempts; only load resets it, so a successful show leaves the count
     * as it was.
     */
    public int retryCount=0;
    public final int messageWhat=1;

    /**
     * Runs on the main looper; a message qualifies only if it carries an Activity and has
     * messageWhat, and it calls show again with the listener stored at that moment.
     */
    public final Handler handler=new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.obj instanceof Activity &&msg.what == messageWhat){
                Activity activity= (Activity) msg.obj;
                show(activity,listener);
            }
        }

    };

    /**
     * Each call replaces rewardVideoAd with a new instance, so an ad loaded earlier can no longer
     * be reached through this manager.
     */
    public void load(Activity activity,String placementId,AdCallback listener, Map<String,Object> localExtra){
        retryCount=0;
        rewardVideoAd=new ATRewardVideoAd(activity,placementId);
        rewardVideoAd.setAdListener(new ATRewardVideoListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                // A successful load reaches both the stored listener and the one passed to load,
                // each with code 0 and an empty message.
                if (RewardVideoManager.this.listener!=null){
                    RewardVideoManager.this.listener.onAdLoadResult(true,0,"");
                }
                if (listener!=null){
                    listener.onAdLoadResult(true,0,"");
                }
            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {

                // A null AdError is reported as an empty message; the passed listener gets code
                // 1001 and the stored one gets onVideoError.
                String error="";
                if (adError==null)error="";
                else  error = adError.toString();
                Log.d(tag,"------onVideoAdLoadError------"+error+":"+placementId);
                if (RewardVideoManager.this.listener!=null){
                    RewardVideoManager.this.listener.onVideoError();
                }
                if (listener!=null){
                    listener.onAdLoadResult(false,1001,error);
                }

            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
                if (RewardVideoManager.this.listener!=null){
                    RewardVideoManager.this.listener.onAdShow();
                }
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
                if (RewardVideoManager.this.listener!=null){
                    RewardVideoManager.this.listener.onAdComplete();
                }
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo entity) {
                if (RewardVideoManager.this.listener!=null){
                    RewardVideoManager.this.listener.onVideoError();
                }
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo entity) {
                if (RewardVideoManager.this.listener!=null){
                    RewardVideoManager.this.listener.onAdClose();
                }
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
                if (RewardVideoManager.this.listener!=null){
                    RewardVideoManager.this.listener.onAdVideoBarClick();
                }
            }

            @Override
            public void onReward(ATAdInfo entity) {
                if (RewardVideoManager.this.listener!=null){
                    RewardVideoManager.this.listener.onReward();
                }
            }
        });
        if (localExtra != null) {
            rewardVideoAd.setLocalExtra(localExtra);
        }
        rewardVideoAd.load();
    }

    public void setListener(AdCallback listener) {
        this.listener=listener;
    }

    public void setCustomExt(String customExt) {
        this.customExt=customExt;
    }

    /**
     * The given listener replaces the stored one before the ready check, so playback callbacks and
     * any later retries report to it.
     */
    public void  show(Activity activity, AdCallback listener){
        setListener(listener);
        if (rewardVideoAd!=null&&rewardVideoAd.isAdReady()){
            ATShowConfig.Builder builder = new ATShowConfig.Builder();
            // customExt is attached to the show config only when it is non-empty.
            if (!TextUtils.isEmpty(customExt)) {
                builder.showCustomExt(customExt);
            }
            rewardVideoAd.show(activity, builder.build());
        }else {
            Log.d(tag,"------Ad is not Ready------");
            // 如果广告未准备好，使用循环重试机制
            retryCount++;
            // With MAX_RETRIES 3, an ad that never becomes ready is checked four times about 1666
            // ms apart; the fourth check raises retryCount to 4 and reports failure instead of
            // scheduling again.
            if (retryCount<=MAX_RETRIES) {
                Message msg=new Message();
                msg.obj=activity;
                msg.what=messageWhat;
                handler.sendMessageDelayed(msg,RETRY_DELAY);
            }else{
                if (RewardVideoManager.this.listener!=null){
                    // When retries run out, both the load-result and the finish callbacks report
                    // code 1000.
                    RewardVideoManager.this.listener.onAdLoadResult(false,1000,"超时");
                    RewardVideoManager.this.listener.onAdFinish(false,1000,"超时");

                }
            }


        }
    }
}
