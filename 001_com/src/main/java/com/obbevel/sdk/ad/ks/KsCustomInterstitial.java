/*
 * Adapts a Ks interstitial ad to the mediation interstitial loader. load captures an optional
 * PriceHolder, then a background task parses the slot ID, requests interstitials and keeps the
 * first one in mKsInterstitialAd. That field links load to showAd and receiveBidResult, and both
 * do nothing until it is set. Loss reports fall back to the holder's ecpm when the winning price
 * is zero. Dismiss, skip and close events all end in the one closed callback, while video play
 * events are ignored.
 */
package com.obbevel.sdk.ad.ks;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.interstitial.MediationCustomInterstitialLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.google.common.collect.ImmutableMap;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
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

import javax.annotation.Nullable;

public class KsCustomInterstitial extends MediationCustomInterstitialLoader {
    private static final String TAG = "TTMediationSDK";
    /**
     * Set by the load callback on a background task and read by main-thread runnables in showAd
     * and receiveBidResult.
     */
    private KsInterstitialAd mKsInterstitialAd;
    /**
     * Taken from the slot's extra map under key "ref"; its positive ecpm replaces a zero winning
     * price in loss reports.
     */
    private PriceHolder priceHolder;

    /**
     * True when the mediation reports bidding type 1, which makes load success carry the ad's
     * eCPM.
     */
    public boolean isClientBidding() {
        return getBiddingType() == 1;
    }

    @Override
    public void load(final Context context, final AdSlot adSlot, final MediationCustomServiceConfig serviceConfig) {

        // Every link is null-checked because the extra map is optional; with no map, the holder
        // from an earlier load stays. A missing key gives null, while a value of another type
        // makes the cast throw ClassCastException.
        if (adSlot != null && adSlot.getMediationAdSlot() != null && adSlot.getMediationAdSlot().getExtraObject() != null) {
            priceHolder = (PriceHolder) adSlot.getMediationAdSlot().getExtraObject().get("ref");
        }

        AdExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // With no load manager, the load fails with -1 before any request is made.
                if (KsAdSDK.getLoadManager() != null) {

                    long position;

                    try {
                        // A null, empty, non-numeric or out-of-range slot ID fails the load with
                        // -1 and a slot-ID error message, and no request is made.
                        position = Long.parseLong(serviceConfig.getADNNetworkSlotId());
                    } catch (Exception e) {
                        callLoadFail(-1, "代码位ID不合法");
                        return;
                    }

                    KsScene scene = new KsScene.Builder(position).build();

                    AdLogger.info(TAG, "KsCustomInterstitialLoader loadInterstitialAd");

                    KsAdSDK.getLoadManager().loadInterstitialAd(scene, new KsLoadManager.InterstitialAdListener() {
                        @Override
                        public void onError(int code, String msg) {

                            AdLogger.info(TAG, "KsCustomInterstitialLoader onError" + "   errCode:" + code + "  errMsg:" + msg);

                            callLoadFail(code, msg);
                        }

                        @Override
                        public void onRequestResult(int adNumber) {

                        }

                        @Override
                        public void onInterstitialAdLoad(@Nullable List<KsInterstitialAd> list) {

                            // Only the first ad is kept; a null or empty list is logged and fails
                            // with -2.
                            if (list != null && list.size() > 0) {
                                mKsInterstitialAd = list.get(0);

                                if (isClientBidding()) {
                                    double ecpm = mKsInterstitialAd.getECPM();
                                    // A negative eCPM is reported as 0, so -5 becomes 0 while 300
                                    // stays 300.
                                    if (ecpm < 0) {
                                        ecpm = 0;
                                    }
                                    AdLogger.info(TAG, "ecpm:" + ecpm);

                                    AdLogger.info(TAG, "KsCustomInterstitialLoader onInterstitialAdLoad" + "  ecpm:" + ecpm);

                                    callLoadSuccess(ecpm);

                                } else {

                                    AdLogger.info(TAG, "KsCustomInterstitialLoader onInterstitialAdLoad ");

                                    callLoadSuccess();
                                }

                                // The listener is attached after callLoadSuccess, so it is in
                                // place before showAd can play the ad.
                                mKsInterstitialAd.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
                                    @Override
                                    public void onAdClicked() {

                                        AdLogger.info(TAG, "KsCustomInterstitialLoader" + "  onAdClicked");

                                        callInterstitialAdClick();
                                    }

                                    @Override
                                    public void onPageDismiss() {

                                        AdLogger.info(TAG, "KsCustomInterstitialLoader" + " onPageDismiss");
                                        //回调插屏被关闭
                                        callInterstitialClosed();
                                    }

                                    // Skipping is reported through the same closed callback as
                                    // page dismissal and onAdClosed.
                                    @Override
                                    public void onSkippedAd() {

                                        AdLogger.info(TAG, "KsCustomInterstitialLoader" + " onSkippedAd");

                                        //回调插屏被关闭
                                        callInterstitialClosed();
                                    }

                                    @Override
                                    public void onAdShow() {

                                        AdLogger.info(TAG, "KsCustomInterstitialLoader" + " onAdShow");


                                        // 回调插屏被展示
                                        callInterstitialShow();
                                    }

                                    // These three video play events have no mediation call here
                                    // and are dropped.
                                    @Override
                                    public void onVideoPlayStart() {

                                    }

                                    @Override
                                    public void onVideoPlayError(int code, int extra) {

                                    }

                                    @Override
                                    public void onVideoPlayEnd() {

                                    }

                                    @Override
                                    public void onAdClosed() {

                                        AdLogger.info(TAG, "KsCustomInterstitialLoader" + " onAdClosed");

                                        //回调插屏被关闭
                                        callInterstitialClosed();

                                    }
                                });
                            } else {

                                AdLogger.info(TAG, "KsCustomInterstitialLoader" + " onError"
                                        + "   errCode:" + -2 + "  errMsg:" + "no data");

                                callLoadFail(-2, "no data");
                            }
                        }
                    });
                } else {
                    AdLogger.info(TAG, "KsCustomInterstitialLoader load manager unavailable");

                    callLoadFail(-1, "load manager unavailable");
                }
            }
        });
    }

    @Override
    public void receiveBidResult(final boolean win, double winnerPrice, final int loseReason,
                                 Map<String, Object> mapExtras) {

        AdLogger.verbose(TAG, "receiveBidResult" + "win:" + win + "winnerPrice:" + winnerPrice + "loseReason:" + loseReason);

        // Negative prices become 0 and the rest are truncated, so 45.8 is reported as 45.
        if (winnerPrice < 0) {
            winnerPrice = 0;
        }
        final int price = (int) winnerPrice;
        // Runs on the main thread and only when an ad is loaded; the superclass call below does
        // not wait for it.
        AdExecutor.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mKsInterstitialAd != null) {
                    if (win) {
                        AdEventReporter.report(KsCustomInterstitial.this.getClass().getSimpleName(), "", 0L, 0L, "", "sendWinNotification", ImmutableMap.of(
                                "win", "" + win,
                                "price", "" + price,
                                "reason", "" + loseReason));
                    } else {

                        int thePrice = price;
                        // A zero price, for example 0.4 truncated to 0, is replaced by the
                        // holder's ecpm when that is positive, so a holder value of 600 is
                        // reported as 600.
                        if (thePrice == 0 && priceHolder != null) {
                            final int intPrice = priceHolder.getEcpm();
                            if (intPrice > 0) {
                                thePrice = intPrice;
                            }
                        }

                        AdLogger.debug(TAG, "sendLossNotification" + "win:" + win + "," + "winnerPrice:" + thePrice + "," + "loseReason:" + loseReason);

                        AdEventReporter.report(KsCustomInterstitial.this.getClass().getSimpleName(), "", 0L, 0L, "",
                                "sendLossNotification", ImmutableMap.of(
                                "win", "" + win,
                                "price", "" + thePrice,
                                "reason", "" + loseReason));


                        // The loss is passed to the ad with the chosen price as winEcpm and the
                        // code 2.
                        final AdExposureFailedReason reason = new AdExposureFailedReason();
                        reason.winEcpm = thePrice;

                        mKsInterstitialAd.reportAdExposureFailed(2, reason);
                    }
                }
            }
        });

        // Gets the clamped double, not the truncated int used in the reports above.
        super.receiveBidResult(win, winnerPrice, loseReason, mapExtras);
    }

    @Override
    public void showAd(final Activity activity) {
        AdLogger.debug(TAG, "KsCustomInterstitialLoader 自定义的showAd");

        AdExecutor.runOnMain(new Runnable() {
            @Override
            public void run() {
                // Only the loaded ad is checked; the activity is passed on as given, and the play
                // config turns video sound on.
                if (mKsInterstitialAd != null) {
                    KsVideoPlayConfig config = new KsVideoPlayConfig.Builder()
                            .videoSoundEnable(true)
                            .build();
                    mKsInterstitialAd.showInterstitialAd(activity, config);

                }
            }
        });
    }
}
