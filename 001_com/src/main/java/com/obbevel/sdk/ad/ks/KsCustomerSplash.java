/*
 * Adapts a Ks SDK splash ad to the mediation framework's custom splash loader. load reads an
 * optional PriceHolder from the slot extras, then on AdExecutor asks the Ks load manager for a
 * splash ad, stores it in the volatile mSplashAD and reports success, with a clamped eCPM when
 * bidding. isReadyCondition, showAd and the bid-result task act only while mSplashAD is set, and
 * onDestroy clears it, so calls after destroy find no ad. Interaction callbacks from the Ks splash
 * view are forwarded to the framework's callSplashAd methods.
 */
package com.obbevel.sdk.ad.ks;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.splash.MediationCustomSplashLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.google.common.collect.ImmutableMap;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.obbevel.sdk.PriceHolder;

import util.AdExecutor;
import util.AdLogger;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class KsCustomerSplash extends MediationCustomSplashLoader {
    private static final String TAG = "GdtAdapter_DEMO_" + "KsCustomerSplash";

    /**
     * Price reference read from the slot extras under key "ref" in load; receiveBidResult uses its
     * eCPM when a loss arrives with a winner price of 0. It stays null when the slot carries no
     * extras.
     */
    private PriceHolder priceHolder;
    /**
     * Written in the load callback and read from tasks posted by other methods, hence volatile;
     * null means nothing is loaded or the ad was destroyed.
     */
    private volatile KsSplashScreenAd mSplashAD;

    /**
     * Only bidding type 1 counts as bidding; any other value makes load report success without a
     * price.
     */
    public boolean isBidding() {
        return getBiddingType() == 1;
    }

    @Override
    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        // The readiness check is submitted to AdExecutor as a task, and the caller blocks on the
        // returned Future for its answer.
        Future<MediationConstant.AdIsReadyStatus> future = AdExecutor.submit(new Callable<MediationConstant.AdIsReadyStatus>() {
            @Override
            public MediationConstant.AdIsReadyStatus call() throws Exception {
                if (mSplashAD != null && mSplashAD.isAdEnable()) {
                    return MediationConstant.AdIsReadyStatus.AD_IS_READY;
                } else {
                    return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
                }
            }

        });

        try {
            // Waits at most 500 ms; a timeout, an interruption or an exception in the task lands
            // in the catch and is reported as not ready instead of being thrown.
            MediationConstant.AdIsReadyStatus status = future.get(500, TimeUnit.MILLISECONDS);
            if (status != null) {
                return status;
            } else {
                return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
        }
    }

    @Override
    public void load(Context context, final AdSlot adSlot, final MediationCustomServiceConfig serviceConfig) {
        // Every link in the chain may be null; if any is, priceHolder keeps whatever it held from
        // an earlier load. The cast throws ClassCastException if "ref" holds something other than
        // a PriceHolder.
        if (adSlot != null && adSlot.getMediationAdSlot() != null &&
                adSlot.getMediationAdSlot().getExtraObject() != null) {
            priceHolder = (PriceHolder) adSlot.getMediationAdSlot().getExtraObject().get("ref");
        }

        AdExecutor.post(new Runnable() {
            @Override
            public void run() {
                // The network slot id must be a decimal string that fits in a long, or parseLong
                // throws inside this task before any request is made.
                KsScene mKsScene = new KsScene.Builder(Long.parseLong(serviceConfig.getADNNetworkSlotId()))
                        .build();
                KsAdSDK.getLoadManager().loadSplashScreenAd(mKsScene, new KsLoadManager.SplashScreenAdListener() {

                    @Override
                    public void onError(int code, String msg) {
                        AdLogger.debug(TAG, "onNoAD errorCode = " + code + " errorMessage = " + msg);
                        // The Ks code and message are passed on unchanged, and mSplashAD keeps its
                        // previous value.
                        callLoadFail(code, msg);
                    }

                    @Override
                    public void onSplashScreenAdLoad(KsSplashScreenAd ksSplashScreenAd) {
                        AdLogger.debug(TAG, "onADLoaded");
                        // Stored before success is reported, so a readiness check or showAd that
                        // follows the callback finds the ad.
                        mSplashAD = ksSplashScreenAd;
                        if (isBidding()) {
                            double ecpm = mSplashAD.getECPM();
                            // A negative eCPM is reported as a bid of 0, so -1 becomes 0.
                            if (ecpm < 0)
                                ecpm = 0;
                            AdLogger.info(TAG, "ecpm:" + ecpm);
                            callLoadSuccess(ecpm);
                        } else {
                            callLoadSuccess();
                        }
                    }

                    @Override
                    public void onRequestResult(int adNumber) {

                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AdLogger.debug(TAG, "onDestroy");
        // Clearing the reference makes isReadyCondition report not ready and turns later showAd
        // and bid-result tasks into no-ops.
        mSplashAD = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        AdLogger.debug(TAG, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        AdLogger.debug(TAG, "onResume");
    }

    @Override
    public void receiveBidResult(final boolean win, double winnerPrice, final int loseReason, Map<String, Object> extra) {
        AdLogger.debug(TAG, "receiveBidResultwin:" + win + "winnerPrice:" + winnerPrice + "loseReason:" + loseReason);
        // The price is clamped at zero and then truncated for reporting: 12.9 becomes 12 and -3.0
        // becomes 0.
        if (winnerPrice < 0)
            winnerPrice = 0;
        final int price = (int) winnerPrice;

        AdExecutor.post(new Runnable() {
            @Override
            public void run() {
                // Nothing is reported when the ad was never loaded or was destroyed before this
                // task ran.
                if (mSplashAD != null) {
                    if (win) {
                        event.AdEventReporter.report(KsCustomerSplash.this.getClass().getSimpleName(), "", 0, 0, "", "sendWinNotification", ImmutableMap.of("win", "" + win, "price", "" + price, "reason", "" + loseReason));
                    } else {
                        int winnerPrice = price;
                        // On a loss with no winner price, a positive PriceHolder eCPM is used
                        // instead: price 0 with a holder eCPM of 150 reports 150, while a holder
                        // eCPM of 0 or less leaves 0.
                        if (winnerPrice == 0 && priceHolder != null) {
                            int ecpm = priceHolder.getEcpm();
                            if (ecpm > 0) {
                                winnerPrice = ecpm;
                            }
                        }
                        AdLogger.debug(TAG, "sendLossNotification" + "win:" + win + ",winnerPrice:" + winnerPrice + ",loseReason:" + loseReason);
                        event.AdEventReporter.report(KsCustomerSplash.this.getClass().getSimpleName(), "", 0, 0, "", "sendLossNotification", ImmutableMap.of("win", "" + win, "price", "" + winnerPrice, "reason", "" + loseReason));
                        AdExposureFailedReason adExposureFailedReason = new AdExposureFailedReason();
                        adExposureFailedReason.winEcpm = winnerPrice;
                        // The chosen price reaches the Ks ad through
                        // AdExposureFailedReason.winEcpm, together with reason code 2.
                        mSplashAD.reportAdExposureFailed(2, adExposureFailedReason);
                    }
                }

            }
        });
        // The superclass receives the clamped but untruncated price, and this call does not wait
        // for the posted report to run.
        super.receiveBidResult(win, winnerPrice, loseReason, extra);
    }

    @Override
    public void showAd(final ViewGroup container) {
        AdExecutor.post(new Runnable() {
            @Override
            public void run() {
                // A missing ad or a null container makes this a no-op; otherwise earlier children
                // are removed so the splash view becomes the only child.
                if (mSplashAD != null && container != null) {
                    container.removeAllViews();
                    View sView = mSplashAD.getView(container.getContext(), new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                            AdLogger.debug(TAG, "onADClicked");
                            callSplashAdClicked();
                        }

                        @Override
                        public void onAdShowError(int code, String extra) {

                        }

                        @Override
                        public void onAdShowStart() {
                            AdLogger.debug(TAG, "onADExposure");
                            // Ks show start is reported to the framework as the splash exposure.
                            callSplashAdShow();
                        }

                        @Override
                        public void onAdShowEnd() {
                            AdLogger.debug(TAG, "onADDismissed");
                            // Show end is reported as a dismiss, while a skip goes through
                            // callSplashAdSkip in its own callback.
                            callSplashAdDismiss();
                        }

                        @Override
                        public void onSkippedAd() {
                            callSplashAdSkip();
                        }

                        @Override
                        public void onDownloadTipsDialogShow() {

                        }

                        @Override
                        public void onDownloadTipsDialogDismiss() {

                        }

                        @Override
                        public void onDownloadTipsDialogCancel() {

                        }
                    });
                    if (mSplashAD != null) {
                        // The ad's own eCPM is set as its bid eCPM before the view is attached.
                        mSplashAD.setBidEcpm(mSplashAD.getECPM());
                    }
                    // The splash view fills the container in both dimensions.
                    container.addView(sView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
        });
    }
}
