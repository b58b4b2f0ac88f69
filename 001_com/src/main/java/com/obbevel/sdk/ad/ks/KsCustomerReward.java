/*
 * Adapts a Ks rewarded video to the mediation layer's custom reward loader. load stores the slot
 * and price holder, then on AdExecutor requests a video that carries the slot's user id as reward
 * callback data. The result callback stores the ad in mRewardVideoAD and reports success, adding
 * the ECPM as price in bidding mode; the cached callback also stores it and signals that the video
 * is cached. isReadyCondition, showAd and receiveBidResult each read that field on the executor
 * and do their work only while it is set, and it is cleared by onDestroy. showAd connects the ad's
 * playback events to the mediation reward callbacks before showing it.
 */
package com.obbevel.sdk.ad.ks;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.reward.MediationCustomRewardVideoLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationRewardItem;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.obbevel.sdk.PriceHolder;

import event.AdEventReporter;
import util.AdExecutor;
import util.AdLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class KsCustomerReward extends MediationCustomRewardVideoLoader {
    private static final String TAG = "GdtAdapter_DEMO_" + "KsCustomerReward";
    /**
     * This is written and read from different threads (SDK callbacks, executor tasks and lifecycle
     * calls); volatile makes each write visible to later reads.
     */
    private volatile KsRewardVideoAd mRewardVideoAD;
    /**
     * Kept so showAd can read the reward amount and name when the reward is verified.
     */
    private AdSlot adSlot;

    /**
     * Bidding type code 1 selects bidding mode, in which a successful load reports the ad's ECPM
     * as its price.
     */
    public boolean isBidding() {
        return getBiddingType() == 1;
    }

    @Override
    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        // The readiness check runs as a task on AdExecutor while the caller blocks on it, so a
        // busy executor delays or times out the answer.
        Future<MediationConstant.AdIsReadyStatus> future = AdExecutor.submit(new Callable<MediationConstant.AdIsReadyStatus>() {
            @Override
            public MediationConstant.AdIsReadyStatus call() throws Exception {
                if (mRewardVideoAD != null && mRewardVideoAD.isAdEnable()) {
                    return MediationConstant.AdIsReadyStatus.AD_IS_READY;
                } else {
                    return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
                }
            }
        });
        try {
            // Waits at most 500 ms; a timeout, an interruption or an exception from the task falls
            // through to AD_IS_NOT_READY, as does a null result.
            MediationConstant.AdIsReadyStatus state = future.get(500, TimeUnit.MILLISECONDS);
            return state != null ? state : MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
    }

    @Override
    public void load(Context context, AdSlot adSlot, MediationCustomServiceConfig serviceConfig) {
        this.adSlot = adSlot;
        if(adSlot != null
                && adSlot.getMediationAdSlot() != null
                && adSlot.getMediationAdSlot().getExtraObject() != null
        ){
            // The holder comes from the slot's extra map under "ref" and stays null when any link
            // in that chain is missing.
            priceHolder = (PriceHolder) adSlot.getMediationAdSlot().getExtraObject().get("ref");
        }

        AdExecutor.execute(new Runnable() {
            @Override
            public void run() {
                KsLoadManager mKsRewardVideoAd = KsAdSDK.getLoadManager();
                // This local map hides the context parameter inside the task; Strings.nullToEmpty
                // turns a null user id into an empty string, so thirdUserId always has a value.
                Map<String, String> context = new HashMap<>();
                context.put("thirdUserId", Strings.nullToEmpty(adSlot.getUserID()));
                // The network slot id must parse as a long, or the task throws before any listener
                // method is called.
                KsScene mKsScene = new KsScene.Builder(Long.parseLong(serviceConfig.getADNNetworkSlotId())).rewardCallbackExtraData(context).build();
                mKsRewardVideoAd.loadRewardVideoAd(mKsScene, new KsLoadManager.RewardVideoAdListener() {
                    @Override
                    public void onError(int code, String msg) {
                        AdLogger.info(TAG, "onNoAD errorCode = " + code + " errorMessage = " + msg);
                        callLoadFail(code, msg);
                    }

                    @Override
                    public void onRewardVideoAdLoad(List<KsRewardVideoAd> ads) {
                        AdLogger.info(TAG, "onVideoCached");
                        // Stores the first cached ad and signals the cache; load success itself is
                        // reported from onRewardVideoResult.
                        mRewardVideoAD = ads.get(0);
                        callAdVideoCache();
                    }

                    @Override
                    public void onRewardVideoResult(List<KsRewardVideoAd> ads) {
                        AdLogger.info(TAG, "onADLoad");
                        // A null or empty result fails the load with code -1 and leaves any
                        // earlier stored ad in place.
                        if (ads == null || ads.isEmpty()) {
                            AdLogger.info(TAG, "returnEmpty");
                            callLoadFail(-1, "returnEmpty");
                        } else {
                            mRewardVideoAD = ads.get(0);
                            if (isBidding()) {
                                // A negative ECPM is floored to zero before being passed as the
                                // bidding price, so -2.5 is sent as 0.0.
                                double ecpm = mRewardVideoAD.getECPM();
                                if (ecpm < 0) {
                                    ecpm = 0;
                                }
                                AdLogger.debug(TAG, "ecpm:" + ecpm);
                                callLoadSuccess(ecpm);
                            } else {
                                // Outside bidding mode success is reported without a price.
                                callLoadSuccess();
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AdLogger.info(TAG, "onDestroy");
        // Clearing the reference makes isReadyCondition answer not ready and makes showAd and
        // receiveBidResult skip their work.
        mRewardVideoAD = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        AdLogger.info(TAG, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        AdLogger.info(TAG, "onResume");
    }


    /**
     * Set by load from the slot's extra map; when it is null, a loss priced at 0 is reported as 0.
     */
    private PriceHolder priceHolder;

    @Override
    public void receiveBidResult(boolean win, double winnerPrice, int loseReason, Map<String, Object> extraInfo) {
        AdLogger.info(TAG, "receiveBidResult" + "win:" + win + "winnerPrice:" + winnerPrice + "loseReason:" + loseReason);
        // Negative prices become zero, and the int cast then drops the fraction, so 88.6 is
        // reported as 88.
        if(winnerPrice < 0){
            winnerPrice = 0;
        }

        int finalWinnerPrice = (int) winnerPrice;
        // The report runs later on the executor, while super.receiveBidResult below runs at once
        // on the caller's thread.
        AdExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if(mRewardVideoAD != null){
                    if(win){
                        AdEventReporter.report(KsCustomerReward.this.getClass().getSimpleName(), "", 0, 0, "", "sendWinNotification", ImmutableMap.of("win", "" + win, "price", "" + finalWinnerPrice, "reason", "" + loseReason));
                    }else{
                        // A zero loss price is replaced by the holder's ECPM only when that is
                        // positive: with winnerPrice 0 and a holder ECPM of 150 the report says
                        // 150, and a holder ECPM of 0 keeps 0.
                        int currentPrice = finalWinnerPrice;
                        if(currentPrice == 0 && priceHolder != null) {
                            int ecpm = priceHolder.getEcpm();
                            if(ecpm > 0){
                                currentPrice = ecpm;
                            }
                        }
                        AdLogger.info(TAG, "sendLossNotification" + "win:" + win + "," + "winnerPrice:" + currentPrice + "," + "loseReason:" + loseReason);
                        AdEventReporter.report(KsCustomerReward.this.getClass().getSimpleName(), "", 0, 0, "", "sendLossNotification", ImmutableMap.of("win", "" + win, "price", "" + currentPrice, "reason", "" + loseReason));
                        // The final price is handed to the Ks ad as the winning ECPM in its
                        // exposure-failed report.
                        AdExposureFailedReason reason = new AdExposureFailedReason();
                        reason.winEcpm = currentPrice;
                        mRewardVideoAD.reportAdExposureFailed(2, reason);
                    }
                }
            }
        });
        super.receiveBidResult(win, winnerPrice, loseReason, extraInfo);
    }

    @Override
    public void showAd(Activity activity) {
        AdLogger.info(TAG, "自定义的showAd");
        // Showing happens on AdExecutor; if the ad is missing or no longer enabled, nothing is
        // shown and no mediation callback fires.
        AdExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (mRewardVideoAD != null && mRewardVideoAD.isAdEnable()) {
                    // The listener is installed before showRewardVideoAd so that start, click,
                    // completion, skip, error, reward and close events reach the mediation
                    // callbacks; onVideoPlayError passes neither of its values on.
                    mRewardVideoAD.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                            AdLogger.info(TAG, "onADClick");
                            callRewardVideoAdClick();
                        }

                        @Override
                        public void onPageDismiss() {
                            AdLogger.info(TAG, "onADClose");
                            callRewardVideoAdClosed();
                        }

                        @Override
                        public void onVideoPlayError(int code, int ms) {
                            callRewardVideoError();
                        }

                        @Override
                        public void onVideoPlayEnd() {
                            AdLogger.info(TAG, "onVideoComplete");
                            callRewardVideoComplete();
                        }

                        @Override
                        public void onVideoSkipToEnd(long playDuration) {
                            AdLogger.info(TAG, "onVideoSkipToEnd");
                            callRewardVideoSkippedVideo();
                        }

                        @Override
                        public void onVideoPlayStart() {
                            AdLogger.info(TAG, "onADShow");
                            callRewardVideoAdShow();
                        }

                        @Override
                        public void onRewardVerify() {
                            AdLogger.info(TAG, "onReward");
                            // The reward item reads adSlot at call time for amount and name,
                            // falling back to 0 and an empty string when it is null; rewardVerify
                            // always returns true and getCustomData returns a new empty map on
                            // each call.
                            callRewardVideoRewardVerify(new MediationRewardItem() {
                                @Override
                                public float getAmount() {
                                    if (adSlot != null) {
                                        return adSlot.getRewardAmount();
                                    }
                                    return 0;
                                }

                                @Override
                                public boolean rewardVerify() {
                                    return true;
                                }

                                @Override
                                public String getRewardName() {
                                    if (adSlot != null) {
                                        return adSlot.getRewardName();
                                    }
                                    return "";
                                }

                                @Override
                                public Map<String, Object> getCustomData() {
                                    return new HashMap<String, Object>();
                                }
                            });
                        }

                        @Override
                        public void onRewardStepVerify(int taskType, int currentTaskStatus) {

                        }

                        @Override
                        public void onExtraRewardVerify(int extraRewardType) {

                        }
                    });
                    // The ad's own ECPM is set as its bid price just before it is shown.
                    mRewardVideoAD.setBidEcpm(mRewardVideoAD.getECPM());
                    // Passes null in place of a play configuration.
                    mRewardVideoAD.showRewardVideoAd(activity, null);
                }
            }
        });
    }
}
