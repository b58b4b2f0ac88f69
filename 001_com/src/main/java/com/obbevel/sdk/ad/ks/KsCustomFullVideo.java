/*
 * Adapts a Ks full-screen video ad to the mediation full-video loader. load reads an optional
 * PriceHolder from the slot's extra map, then on a background task parses the network slot ID,
 * requests ads and keeps the first one in mKsFullScreenVideoAd. That field is shared by every
 * later step: isReadyCondition polls it, showAd plays it on the main thread, receiveBidResult
 * reports a win or loss against it, and onDestroy clears it. Showing and bid reporting do nothing
 * while the field is null, so a successful load must come first. Playback events from the ad are
 * forwarded one to one to the matching mediation callbacks.
 */
package com.obbevel.sdk.ad.ks;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.fullvideo.MediationCustomFullVideoLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.google.common.collect.ImmutableMap;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.obbevel.sdk.PriceHolder;

import event.AdEventReporter;
import util.AdExecutor;
import util.AdLogger;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

public class KsCustomFullVideo extends MediationCustomFullVideoLoader {
    private static final String TAG = "TTMediationSDK";
    /**
     * Set only by a successful load callback and cleared by onDestroy; it is read from executor
     * tasks and from main-thread runnables.
     */
    private KsFullScreenVideoAd mKsFullScreenVideoAd;
    /**
     * Taken from the slot's extra map under key "ref" at load time; its ecpm replaces the winning
     * price in loss reports when the mediation passes a price that ends up as zero.
     */
    private PriceHolder priceHolder;

    /**
     * True when the mediation reports bidding type 1; load success then carries the ad's eCPM so
     * the mediation can compare bids.
     */
    public boolean isClientBidding() {
        return getBiddingType() == 1;
    }

    @Override
    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        // The ready check runs as a submitted task and the caller waits at most 500 ms for it; a
        // timeout, an interruption or an exception in the task is caught below and reported as not
        // ready.
        Future future = AdExecutor.submit(new Callable<MediationConstant.AdIsReadyStatus>() {
            @Override
            public MediationConstant.AdIsReadyStatus call() throws Exception {
                // Ready needs both a loaded ad and the ad's own isAdEnable; the field is null
                // before load and after onDestroy.
                if (mKsFullScreenVideoAd != null && mKsFullScreenVideoAd.isAdEnable()) {
                    return MediationConstant.AdIsReadyStatus.AD_IS_READY;
                }
                return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
            }
        });
        try {
            MediationConstant.AdIsReadyStatus status = (MediationConstant.AdIsReadyStatus) future.get(500, TimeUnit.MILLISECONDS);
            // A null result from the future also maps to not ready.
            if (status != null) {
                return status;
            }
            return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
    }

    @Override
    public void load(final Context context, final AdSlot adSlot, final MediationCustomServiceConfig serviceConfig) {

        // Each link is null-checked because the extra map is optional; with no map, priceHolder
        // keeps any value from an earlier load. A missing "ref" key gives null, while a value of
        // another type makes the cast throw ClassCastException.
        if (adSlot != null && adSlot.getMediationAdSlot() != null && adSlot.getMediationAdSlot().getExtraObject() != null) {
            priceHolder = (PriceHolder) adSlot.getMediationAdSlot().getExtraObject().get("ref");
        }

        AdExecutor.post(new Runnable() {
            @Override
            public void run() {
                // Without a load manager, the load fails with -1 before any request is made.
                if (KsAdSDK.getLoadManager() != null) {

                    long position;

                    try {
                        // The slot ID arrives as a string; a non-numeric, empty or null ID, or one
                        // outside the long range, fails the load with -1 and a slot-ID error
                        // message, and no request is sent.
                        position = Long.parseLong(serviceConfig.getADNNetworkSlotId());
                    } catch (Exception e) {
                        callLoadFail(-1, "代码位ID不合法");
                        return;
                    }

                    KsScene scene = new KsScene.Builder(position).build();

                    AdLogger.debug(TAG, "KsCustomFullVideoLoader loadFullScreenVideoAd");

                    KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new KsLoadManager.FullScreenVideoAdListener() {
                        @Override
                        public void onError(int code, String msg) {

                            AdLogger.debug(TAG, "KsCustomFullVideoLoader onError i:" + code + "  s:" + msg);

                            // The Ks error code and message pass to the mediation unchanged.
                            callLoadFail(code, msg);
                        }

                        @Override
                        public void onFullScreenVideoResult(@Nullable List<KsFullScreenVideoAd> list) {
                        }

                        @Override
                        public void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> list) {

                            AdLogger.debug(TAG, "KsCustomFullVideoLoader onFullScreenVideoAdLoad ");

                            // Only the first ad in the list is kept and any others are ignored; a
                            // null or empty list fails the load with -2.
                            if (list != null && list.size() > 0) {
                                mKsFullScreenVideoAd = list.get(0);

                                if (isClientBidding()) {
                                    double ecpm = mKsFullScreenVideoAd.getECPM();
                                    // Negative eCPM is clamped, so -1 is reported as 0 while 1500
                                    // passes as 1500.
                                    if (ecpm < 0) {
                                        ecpm = 0;
                                    }
                                    AdLogger.info(TAG, "ecpm:" + ecpm);
                                    callLoadSuccess(ecpm);
                                } else {
                                    callLoadSuccess();
                                }

                                // The listener is attached after callLoadSuccess. Video start is
                                // what reports the ad as shown to the mediation, and play errors
                                // drop their code and extra values.
                                mKsFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                                    @Override
                                    public void onAdClicked() {
                                        AdLogger.debug(TAG, "KsCustomFullVideoLoader  onAdClicked");
                                        callFullVideoAdClick();
                                    }

                                    @Override
                                    public void onPageDismiss() {
                                        AdLogger.debug(TAG, "KsCustomFullVideoLoader  onPageDismiss");
                                        callFullVideoAdClosed();
                                    }

                                    @Override
                                    public void onSkippedVideo() {
                                        AdLogger.debug(TAG, "KsCustomFullVideoLoader  onSkippedVideo");
                                        callFullVideoSkippedVideo();
                                    }

                                    @Override
                                    public void onVideoPlayEnd() {
                                        AdLogger.debug(TAG, "KsCustomFullVideoLoader  onVideoPlayEnd");
                                        callFullVideoComplete();
                                    }

                                    @Override
                                    public void onVideoPlayError(int code, int extra) {
                                        AdLogger.debug(TAG, "KsCustomFullVideoLoader  onVideoPlayError");
                                        callFullVideoError();
                                    }

                                    @Override
                                    public void onVideoPlayStart() {
                                        AdLogger.debug(TAG, "KsCustomFullVideoLoader  onVideoPlayStart");
                                        callFullVideoAdShow();
                                    }
                                });
                            } else {
                                callLoadFail(-2, "no data");
                            }

                        }
                    });
                } else {
                    callLoadFail(-1, "load manager unavailable");
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Clearing the reference runs as an executor task, so isReadyCondition, showAd and
        // receiveBidResult see null only after that task has run.
        super.onDestroy();

        AdLogger.debug(TAG, "KsCustomFullVideoLoader onDestroy");

        AdExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (mKsFullScreenVideoAd != null) {
                    mKsFullScreenVideoAd = null;
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();

        AdLogger.debug(TAG, "KsCustomFullVideoLoader onPause");
    }

    @Override
    public void onResume() {
        super.onResume();

        AdLogger.debug(TAG, "KsCustomFullVideoLoader onResume");
    }

    @Override
    public void receiveBidResult(final boolean win, double winnerPrice, final int loseReason, Map<String, Object> mapExtras) {

        AdLogger.debug(TAG, "receiveBidResult" + "win:" + win + "winnerPrice:" + winnerPrice + "loseReason:" + loseReason);

        // Negative prices become 0 and the rest are truncated to int, so 12.9 is reported as 12
        // and -3.5 as 0.
        if (winnerPrice < 0) {
            winnerPrice = 0;
        }
        final int price = (int) winnerPrice;
        // Reporting runs on the main thread and only when an ad is loaded; the superclass call at
        // the end of this method does not wait for this runnable.
        AdExecutor.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mKsFullScreenVideoAd != null) {
                    // A win only logs a sendWinNotification event; nothing is passed to the ad
                    // itself.
                    if (win) {
                        AdEventReporter.report(KsCustomFullVideo.this.getClass().getSimpleName(), "", 0L, 0L, "",
                                "sendWinNotification", ImmutableMap.of(
                                "win", "" + win,
                                "price", "" + price,
                                "reason", "" + loseReason));
                    } else {
                        int thePrice = price;
                        // A price that ends up as zero, whether it was passed as 0 or truncated
                        // from a value such as 0.7, is replaced by the holder's ecpm when that is
                        // positive; for example, price 0 with holder ecpm 800 reports 800.
                        if (thePrice == 0 && priceHolder != null) {
                            final int ecpm = priceHolder.getEcpm();
                            if (ecpm > 0) {
                                thePrice = ecpm;
                            }
                        }

                        AdLogger.debug(TAG, "sendLossNotification" + "win:" + win + "," + "winnerPrice:" + thePrice + "," + "loseReason:" + loseReason);

                        AdEventReporter.report(KsCustomFullVideo.this.getClass().getSimpleName(), "", 0L, 0L, "",
                                "sendLossNotification", ImmutableMap.of(
                                "win", "" + win,
                                "price", "" + thePrice,
                                "reason", "" + loseReason));

                        // The loss goes to the ad with the chosen price as winEcpm and the code 2.
                        final AdExposureFailedReason reason = new AdExposureFailedReason();
                        reason.winEcpm = thePrice;

                        mKsFullScreenVideoAd.reportAdExposureFailed(2, reason);
                    }
                }
            }
        });

        // Receives the clamped but untruncated price, so 12.9 reaches the superclass as 12.9 while
        // the reports above use 12.
        super.receiveBidResult(win, winnerPrice, loseReason, mapExtras);
    }

    @Override
    public void showAd(final Activity activity) {
        AdLogger.debug(TAG, "KsCustomFullVideoLoader showAd");

        // Playback starts on the main thread with a default play config; if the activity is null
        // or no ad is loaded, nothing happens.
        AdExecutor.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (activity != null && mKsFullScreenVideoAd != null) {
                    KsVideoPlayConfig.Builder builder = new KsVideoPlayConfig.Builder();
                    mKsFullScreenVideoAd.showFullScreenVideoAd(activity, builder.build());
                }
            }
        });
    }
}
