/*
 * Bridges a Baidu full-screen video ad into the mediation framework's full-video loader. load
 * picks up an optional PriceHolder from the ad slot, then creates the ad and calls load() on
 * AdExecutor. The ad's listener forwards each SDK event to the matching mediation callback, and
 * passes a parsed ECPM only when bidding. isReadyCondition and the main-thread tasks in showAd and
 * receiveBidResult all read the same volatile ad reference. onDestroy only clears that reference,
 * so any task that runs afterwards finds it null and does nothing.
 */
package com.obbevel.sdk.ad.baidu;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.fullvideo.MediationCustomFullVideoLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.google.common.collect.ImmutableMap;
import com.obbevel.sdk.PriceHolder;
import com.obbevel.sdk.ad.gdt.Const;

import event.AdEventReporter;

import util.AdExecutor;
import util.AdLogger;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class BaiduCustomerFullVideo extends MediationCustomFullVideoLoader {
    private static final String TAG = "GdtAdapter_DEMO_" + BaiduCustomerFullVideo.class.getSimpleName();
    /**
     * It is written on the AdExecutor thread and read on the main thread and in executor tasks,
     * which is why it is volatile. It stays null until load runs with an Activity context.
     */
    private volatile FullScreenVideoAd mUnifiedInterstitialAD;
    /**
     * This is set only by load. receiveBidResult reads it as the fallback price when a loss
     * arrives with a zero winner price.
     */
    private PriceHolder priceHolder;

    public boolean isBidding() {
        // This is true only when the framework's bidding type is 1. onAdLoaded then reports a
        // price with the load success.
        return getBiddingType() == 1;
    }

    @Override
    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        // The readiness check runs as a task on AdExecutor, and the caller blocks for the result.
        Future<MediationConstant.AdIsReadyStatus> future = AdExecutor.submit(new Callable<MediationConstant.AdIsReadyStatus>() {
            @Override
            public MediationConstant.AdIsReadyStatus call() throws Exception {
                if (mUnifiedInterstitialAD != null && mUnifiedInterstitialAD.isReady()) {
                    return MediationConstant.AdIsReadyStatus.AD_IS_READY;
                } else {
                    return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
                }
            }
        });
        try {
            // This waits at most 500 ms. A null result is treated as not ready.
            MediationConstant.AdIsReadyStatus adIsReadyStatus = future.get(500, TimeUnit.MILLISECONDS);
            if (adIsReadyStatus != null) {
                return adIsReadyStatus;
            }
            return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
        } catch (Exception e) {
            e.printStackTrace();
            return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
        }
    }

    @Override
    public void load(final Context context, AdSlot adSlot, final MediationCustomServiceConfig serviceConfig) {
        // This is read synchronously, before the async work starts. If the slot or its extra map
        // is missing, the previous priceHolder is kept.
        if (adSlot != null && adSlot.getMediationAdSlot() != null && adSlot.getMediationAdSlot().getExtraObject() != null) {
            priceHolder = (PriceHolder) adSlot.getMediationAdSlot().getExtraObject().get("ref");
        }
        AdExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // A non-Activity context fails the load immediately with LOAD_ERROR, and no ad
                // object is created.
                if (context instanceof Activity) {
                    mUnifiedInterstitialAD = new FullScreenVideoAd(context, serviceConfig.getADNNetworkSlotId(), new FullScreenVideoAd.FullScreenVideoAdListener() {
                        @Override
                        public void playCompletion() {
                            callFullVideoComplete();
                        }

                        @Override
                        public void onAdClose(float v) {
                            callFullVideoAdClosed();
                        }

                        @Override
                        public void onAdClick() {
                            callFullVideoAdClick();
                        }

                        @Override
                        public void onAdFailed(String reason) {
                            // The SDK's reason string is passed through under the generic
                            // LOAD_ERROR code.
                            callLoadFail(Const.LOAD_ERROR, reason);
                        }

                        @Override
                        public void onAdLoaded() {
                            AdLogger.i(TAG, "onADLoad");
                            if (isBidding()) {
                                // A null or unparseable ECPM string is caught and leaves the price
                                // at 0, and negatives are clamped. So "12.5" gives 12.5 and "-3"
                                // gives 0. onDestroy may clear mUnifiedInterstitialAD before this
                                // callback runs; the result is then dropped.
                                FullScreenVideoAd ad = mUnifiedInterstitialAD;
                                if (ad == null) {
                                    return;
                                }
                                String ecpmStr = ad.getECPMLevel();
                                double ecpm = 0;
                                try {
                                    ecpm = Double.parseDouble(ecpmStr);
                                    if (ecpm < 0) {
                                        ecpm = 0;
                                    }
                                    AdLogger.i(TAG, "ecpm:" + ecpm);
                                } catch (Exception e) {
                                    AdLogger.e(TAG, "ecpm:" + e.getMessage());
                                }
                                callLoadSuccess(ecpm);
                            } else {
                                // In non-bidding mode, success is reported without a price.
                                callLoadSuccess();
                            }
                        }

                        @Override
                        public void onAdShow() {
                            callFullVideoAdShow();
                        }

                        @Override
                        public void onAdSkip(float v) {
                            callFullVideoSkippedVideo();
                        }

                        @Override
                        public void onVideoDownloadFailed() {
                            // A failed video download is reported to mediation as a load failure
                            // with VIDEO_ERROR.
                            callLoadFail(Const.VIDEO_ERROR, "onVideoDownloadFailed");
                        }

                        @Override
                        public void onVideoDownloadSuccess() {
                            callAdVideoCache();
                        }
                    });
                    // load() is called only after the listener was passed to the constructor, so
                    // no callback is missed.
                    mUnifiedInterstitialAD.load();
                } else {
                    callLoadFail(Const.LOAD_ERROR, "context is not Activity");
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AdLogger.i(TAG, "onDestroy");
        // The SDK ad is not destroyed here. Only the reference is dropped, so later show, bid or
        // ready checks find null.
        mUnifiedInterstitialAD = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        AdLogger.i(TAG, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        AdLogger.i(TAG, "onResume");
    }

    @Override
    public void receiveBidResult(boolean win, double winnerPrice, int loseReason, Map<String, Object> extraOffers) {

        AdLogger.i(TAG, "receiveBidResult" + "win:" + win + "winnerPrice:" + winnerPrice + "loseReason:" + loseReason);
        // A negative winner price becomes 0. The clamped value is also the one passed to super
        // below.
        if (winnerPrice < 0) {
            winnerPrice = 0;
        }
        // The price is truncated, not rounded: 12.9 becomes 12.
        int price = (int) winnerPrice;

        // The SDK bid calls run on the main thread. If onDestroy has cleared the ad by then, no
        // notification is sent.
        AdExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (null != mUnifiedInterstitialAD) {
                    if (win == true) {
                        AdEventReporter.report(BaiduCustomerFullVideo.this.getClass().getSimpleName(), "", 0L, 0L, "", "sendWinNotification", ImmutableMap.of("win", win + "", "price", price + "", "reason", loseReason + ""));
                        mUnifiedInterstitialAD.biddingSuccess(price + "");
                    } else {
                        int realPrice = price;
                        // On a loss with price 0, a positive ECPM from priceHolder is used
                        // instead. For example, winner 0 with a holder ECPM of 35 gives realPrice
                        // 35; a holder ECPM of 0 leaves it at 0.
                        if (realPrice == 0 && priceHolder != null) {
                            int newPrice = priceHolder.getEcpm();
                            if (newPrice > 0) {
                                realPrice = newPrice;
                            }
                        }
                        AdLogger.i(TAG, "sendLossNotification" + "win:" + win + ",winnerPrice:" + realPrice + ",loseReason:" + loseReason);
                        // The event report carries the truncated price, not realPrice.
                        AdEventReporter.report(BaiduCustomerFullVideo.this.getClass().getSimpleName(), "", 0L, 0L, "", "sendLossNotification", ImmutableMap.of("win", win + "", "price", price + "", "reason", loseReason + ""));
                        LinkedHashMap winExpand = new LinkedHashMap<String, Object>();
                        winExpand.put("ecpm", realPrice);
                        // The loss is sent with a fixed code string and a map holding only
                        // realPrice under "ecpm".
                        mUnifiedInterstitialAD.biddingFail("203", winExpand);
                    }
                }
            }
        });

        // This runs synchronously, before the main-thread notification above has necessarily run.
        super.receiveBidResult(win, winnerPrice, loseReason, extraOffers);
    }

    @Override
    public void showAd(final Activity activity) {
        AdLogger.i(TAG, "自定义的showAd");
        // show() is posted to the main thread. If no ad has been created or it was cleared,
        // nothing happens and no callback fires.
        AdExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (null != mUnifiedInterstitialAD) {
                    mUnifiedInterstitialAD.show();
                }
            }
        });
    }
}
