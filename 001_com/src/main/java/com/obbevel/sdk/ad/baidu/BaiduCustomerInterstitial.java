/*
 * Bridges a Baidu express interstitial ad into the mediation framework's interstitial loader. load
 * captures an optional PriceHolder, then creates the ad on AdExecutor, attaches a listener and
 * calls load(). The listener maps exposure, click, close and failure events to mediation
 * callbacks. Unlike the full-video adapter, it always reports the parsed ECPM on load, whether or
 * not bidding is on. onDestroy destroys the ad on the main thread and nulls the shared volatile
 * reference, which isReadyCondition, showAd and receiveBidResult check before use.
 */
package com.obbevel.sdk.ad.baidu;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.interstitial.MediationCustomInterstitialLoader;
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

public class BaiduCustomerInterstitial extends MediationCustomInterstitialLoader {
    private static final String TAG = "BaiduInterstitial";
    /**
     * It is written on the AdExecutor thread and read or cleared on the main thread, hence
     * volatile. It stays null unless load got an Activity context.
     */
    private volatile ExpressInterstitialAd mUnifiedInterstitialAD;
    /**
     * This is set by load and read only on the loss path of receiveBidResult as a fallback price.
     */
    private PriceHolder priceHolder;

    public boolean isBidding() {
        // This is true only when the bidding type is 1. This class defines it, but onADLoaded does
        // not consult it.
        return getBiddingType() == 1;
    }

    @Override
    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        // The ready check is done inside an AdExecutor task, and the caller blocks on its Future.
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
            // This waits up to 500 ms. A null result also falls through to not ready.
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
        if (adSlot != null && adSlot.getMediationAdSlot() != null && adSlot.getMediationAdSlot().getExtraObject() != null) {
            // This is read before going async. If the slot, mediation slot or extra map is null,
            // any earlier priceHolder stays in place.
            priceHolder = (PriceHolder) adSlot.getMediationAdSlot().getExtraObject().get("ref");
        }
        AdExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // This constructor needs an Activity. Any other context fails the load with
                // LOAD_ERROR, and no ad is created.
                if (context instanceof Activity) {
                    mUnifiedInterstitialAD = new ExpressInterstitialAd((Activity) context, serviceConfig.getADNNetworkSlotId());
                    ExpressInterstitialListener listener = new ExpressInterstitialListener() {
                        @Override
                        public void onADExposed() {
                            //广告曝光
                            callInterstitialShow();
                        }

                        @Override
                        public void onADExposureFailed() {
                            //广告渲染失败
                            AdLogger.i(TAG, "onADExposureFailed");
                            // A render failure at exposure time is reported through the
                            // load-failure callback with RENDER_FAIL.
                            callLoadFail(Const.RENDER_FAIL, "onADExposureFailed");
                        }

                        @Override
                        public void onADLoaded() {
                            //广告加载成功
                            AdLogger.i(TAG, "onADLoaded");
                            // A null or non-numeric ECPM string is caught and leaves 0, and
                            // negatives are clamped to 0. So "8.5" gives 8.5 and "abc" gives 0.
                            String ecpmStr = mUnifiedInterstitialAD.getECPMLevel();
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
                            // The price is passed even when isBidding() is false.
                            callLoadSuccess(ecpm);
                        }

                        @Override
                        public void onAdCacheFailed() {
                            //缓存失败
                            AdLogger.e(TAG, "onAdCacheFailed");
                        }

                        @Override
                        public void onAdCacheSuccess() {
                            //缓存成功
                            AdLogger.i(TAG, "onAdCacheSuccess");
                        }

                        @Override
                        public void onAdClick() {
                            //广告点击
                            callInterstitialAdClick();
                        }

                        @Override
                        public void onAdClose() {
                            //广告关闭
                            callInterstitialClosed();
                        }

                        @Override
                        public void onAdFailed(int errorCode, String message) {
                            //广告加载失败
                            callLoadFail(errorCode, message);
                        }

                        @Override
                        public void onLpClosed() {
                            //落地页面关闭
                            AdLogger.i(TAG, "onLpClosed");
                        }

                        @Override
                        public void onNoAd(int errCode, String message) {
                            //广告物料拉取失败
                            callLoadFail(errCode, message);
                        }

                        @Override
                        public void onVideoDownloadFailed() {
                            //视频下载失败
                            AdLogger.e(TAG, "onVideoDownloadFailed");
                        }

                        @Override
                        public void onVideoDownloadSuccess() {
                            //视频下载成功
                            AdLogger.i(TAG, "onVideoDownloadSuccess");
                        }
                    };
                    // The listener must be set before load(), or the loaded and failed callbacks
                    // would not be delivered.
                    mUnifiedInterstitialAD.setLoadListener(listener);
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
        // Destruction is posted to the main thread. The reference is cleared only when that task
        // runs, so calls made before then still see the ad.
        AdExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (null != mUnifiedInterstitialAD) {
                    // destroy() is called before the reference is nulled, so the SDK object is
                    // released rather than just dropped.
                    mUnifiedInterstitialAD.destroy();
                    mUnifiedInterstitialAD = null;
                }
            }
        });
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
        // A negative price becomes 0. This clamped value is what super receives.
        if (winnerPrice < 0) {
            winnerPrice = 0;
        }
        // Truncation drops the fraction: 20.7 becomes 20.
        int price = (int) winnerPrice;

        // The bid notification runs later on the main thread. If the ad is null by then, nothing
        // is sent to the SDK, though the event report below is skipped too.
        AdExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (null != mUnifiedInterstitialAD) {
                    if (win == true) {
                        AdEventReporter.report(BaiduCustomerInterstitial.this.getClass().getSimpleName(), "", 0L, 0L, "", "sendWinNotification", ImmutableMap.of("win", win + "", "price", price + "", "reason", loseReason + ""));
                        mUnifiedInterstitialAD.biddingSuccess(price + "");
                    } else {
                        int realPrice = price;
                        // This fallback applies only on a loss with price 0. A positive
                        // priceHolder ECPM, for example 40, replaces it; zero or negative keeps 0.
                        if (realPrice == 0 && priceHolder != null) {
                            int newPrice = priceHolder.getEcpm();
                            if (newPrice > 0) {
                                realPrice = newPrice;
                            }
                        }
                        AdLogger.i(TAG, "sendLossNotification" + "win:" + win + ",winnerPrice:" + realPrice + ",loseReason:" + loseReason);
                        // The report logs the truncated price, while the SDK call below gets
                        // realPrice.
                        AdEventReporter.report(BaiduCustomerInterstitial.this.getClass().getSimpleName(), "", 0L, 0L, "", "sendLossNotification", ImmutableMap.of("win", win + "", "price", price + "", "reason", loseReason + ""));
                        LinkedHashMap winExpand = new LinkedHashMap<String, Object>();
                        winExpand.put("ecpm", realPrice);
                        // The loss is sent with a fixed code string and an "ecpm" entry holding
                        // realPrice.
                        mUnifiedInterstitialAD.biddingFail("203", winExpand);
                    }
                }
            }
        });

        // The parent is told of the result synchronously, independent of the posted SDK
        // notification.
        super.receiveBidResult(win, winnerPrice, loseReason, extraOffers);
    }

    @Override
    public void showAd(final Activity activity) {
        // show(activity) is posted to the main thread and silently does nothing when no ad exists.
        AdExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (null != mUnifiedInterstitialAD) {
                    mUnifiedInterstitialAD.show(activity);
                }
            }
        });
    }
}
