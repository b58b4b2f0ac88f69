/*
 * Adapts Ks SDK feed ads to the mediation layer's custom native loader. load takes the price
 * holder from the slot. Then, on the AdExecutor thread, it asks the Ks load manager for one ad and
 * reports success or failure back to the mediation layer. The ad is either a self-rendered
 * KsNativeAd wrapped in KsNativeAdRender or a template KsFeedAd wrapped in KsNativeExpressAd. In
 * bidding mode the ad's ECPM, floored at zero, becomes its bidding price. receiveBidResult later
 * reads the stored ad and price holder on the same executor to report the auction outcome, so it
 * relies on load having stored them first.
 */
package com.obbevel.sdk.ad.ks;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeAd;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.google.common.collect.ImmutableMap;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.obbevel.sdk.PriceHolder;
import com.obbevel.sdk.ad.gdt.Const;

import event.AdEventReporter;
import util.AdExecutor;
import util.AdLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class KsCustomerNative extends MediationCustomNativeLoader {

    private static final String TAG = "KsCustomerNative";

    /**
     * Only the self-render branch of load sets this, and receiveBidResult skips all its reports
     * while it is null, so template ads produce no win or loss report.
     */
    KsNativeAd ad;
    AdSlot adSlot;
    /**
     * Holds the template ad's wrapper; load writes it but nothing else in this class reads it.
     */
    KsNativeExpressAd expressAd;

    /**
     * Bidding type code 1 selects bidding mode, in which load attaches the loaded ad's ECPM as its
     * price.
     */
    public boolean isBidding() {
        return getBiddingType() == 1;
    }

    /**
     * Taken from the slot's extra map under the key "ref"; stays null when the slot, its mediation
     * slot or the map is missing, and loss reports then keep the passed price.
     */
    private PriceHolder priceHolder;

    @Override
    public void load(Context context, AdSlot adSlot, MediationCustomServiceConfig serviceConfig) {
        this.adSlot = adSlot;
        if(adSlot != null
                && adSlot.getMediationAdSlot() != null
                && adSlot.getMediationAdSlot().getExtraObject() != null
        ){
            priceHolder = (PriceHolder) adSlot.getMediationAdSlot().getExtraObject().get("ref");
        }

        // The Ks request and all handling of its result run off the caller's thread; the context,
        // adSlot and serviceConfig parameters are captured by the task.
        AdExecutor.execute(new Runnable() {
            @Override
            public void run() {
                KsLoadManager mKsNativeAd = KsAdSDK.getLoadManager();
                // The network slot id must parse as a long, or Long.parseLong throws inside the
                // task before any load callback; adNum(1) asks for a single ad.
                KsScene mKsScene = new KsScene.Builder(Long.parseLong(serviceConfig.getADNNetworkSlotId())).adNum(1).build();
                // When neither isNativeAd nor isExpressRender holds, no request is made and no
                // load callback is sent.
                if (isNativeAd()) {
                    AdLogger.info(TAG, "自渲染");
                    mKsNativeAd.loadNativeAd(mKsScene, new KsLoadManager.NativeAdListener() {
                        @Override
                        public void onError(int code, String msg) {
                            AdLogger.info(TAG, "onNoAD errorCode = " + code + " errorMessage = " + msg);
                            callLoadFail(code, msg);
                        }

                        @Override
                        public void onNativeAdLoad(List<KsNativeAd> ads) {
                            // An empty list is turned into a failure with Const.LOAD_ERROR so the
                            // mediation layer still gets an answer.
                            if (ads.isEmpty()) {
                                callLoadFail(Const.LOAD_ERROR, "no ad");
                                return;
                            }
                            KsNativeAd mKsNativeAd = ads.get(0);
                            ad = mKsNativeAd;
                            List<MediationCustomNativeAd> mediationCustomNatives = new ArrayList<>();
                            mediationCustomNatives.add(new KsNativeAdRender(context, mKsNativeAd));
                            if (isBidding()) {
                                // A negative ECPM is floored to zero before it becomes the bidding
                                // price, so -1 is sent as 0.0.
                                double ecpm = mKsNativeAd.getECPM();
                                if (ecpm < 0) {
                                    ecpm = 0;
                                }
                                AdLogger.debug(TAG, "ecpm:" + ecpm);
                                mediationCustomNatives.get(0).setBiddingPrice(ecpm);
                            }
                            callLoadSuccess(mediationCustomNatives);
                        }
                    });
                } else if (isExpressRender()) {
                    AdLogger.info(TAG, "模板渲染");
                    mKsNativeAd.loadConfigFeedAd(mKsScene, new KsLoadManager.FeedAdListener() {
                        @Override
                        public void onError(int code, String msg) {
                            AdLogger.info(TAG, "onNoAD errorCode = " + code + " errorMessage = " + msg);
                            // Only the SDK's error code is passed on; its message is replaced by
                            // "no ad".
                            callLoadFail(code, "no ad");
                        }

                        @Override
                        public void onFeedAdLoad(List<KsFeedAd> ads) {
                            List<MediationCustomNativeAd> mediationCustomNatives = new ArrayList<>();
                            if (ads.isEmpty()) {
                                callLoadFail(Const.LOAD_ERROR, "no ad");
                            } else {
                                KsFeedAd mKsNativeAd = ads.get(0);
                                // Sound stays on unless the mediation slot reports muted; a null
                                // slot or null mediation slot counts as not muted.
                                mKsNativeAd.setVideoSoundEnable(!(adSlot != null && adSlot.getMediationAdSlot() != null && adSlot.getMediationAdSlot().isMuted()));
                                expressAd = new KsNativeExpressAd(context, mKsNativeAd);
                                mediationCustomNatives.add(expressAd);
                                if (isBidding()) {
                                    double ecpm = mKsNativeAd.getECPM();
                                    if (ecpm < 0) {
                                        ecpm = 0;
                                    }
                                    AdLogger.debug(TAG, "ecpm:" + ecpm);
                                    expressAd.setBiddingPrice(ecpm);
                                }
                                callLoadSuccess(mediationCustomNatives);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void receiveBidResult(boolean win, double winnerPrice, int loseReason, Map<String, Object> extraInfo) {
        AdLogger.info(TAG, "receiveBidResult" + "win:" + win + "winnerPrice:" + winnerPrice + "loseReason:" + loseReason);
        // Negative prices become zero and the int cast drops the fraction, so 123.9 is reported as
        // 123.
        if(winnerPrice < 0){
            winnerPrice = 0;
        }

        int finalWinnerPrice = (int) winnerPrice;
        // Reporting runs on the executor while super.receiveBidResult below runs at once on the
        // caller's thread, so the two are not ordered.
        AdExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if(ad != null){
                    if(win){
                        AdEventReporter.report(KsCustomerNative.this.getClass().getSimpleName(), "", 0, 0, "", "sendWinNotification", ImmutableMap.of("win", "" + win, "price", "" + finalWinnerPrice, "reason", "" + loseReason));
                    }else{
                        // A loss priced at 0 falls back to the holder's ECPM when that is
                        // positive: winnerPrice -5 becomes 0, and a holder ECPM of 300 makes 300
                        // the reported price.
                        int currentPrice = finalWinnerPrice;
                        if(currentPrice == 0 && priceHolder != null) {
                            int ecpm = priceHolder.getEcpm();
                            if(ecpm > 0){
                                currentPrice = ecpm;
                            }
                        }
                        AdLogger.info(TAG, "sendLossNotification" + "win:" + win + "," + "winnerPrice:" + currentPrice + "," + "loseReason:" + loseReason);
                        AdEventReporter.report(KsCustomerNative.this.getClass().getSimpleName(), "", 0, 0, "", "sendLossNotification", ImmutableMap.of("win", "" + win, "price", "" + currentPrice, "reason", "" + loseReason));
                        // The same computed price goes to the Ks ad as the winning ECPM in its
                        // exposure-failed report.
                        AdExposureFailedReason reason = new AdExposureFailedReason();
                        reason.winEcpm = currentPrice;
                        ad.reportAdExposureFailed(2, reason);
                    }
                }
            }
        });
        super.receiveBidResult(win, winnerPrice, loseReason, extraInfo);
    }
}
