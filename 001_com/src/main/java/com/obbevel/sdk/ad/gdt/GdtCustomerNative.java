/*
 * Loads one GDT native ad for the mediation bridge's custom-network native loader and answers the
 * bridge's bidding results. load() first records an optional PriceHolder from the slot's extra
 * objects. Inside a task given to AdExecutor.execute, it then picks self-rendered or template mode
 * from the superclass flags, builds the matching GDT loader and requests a single ad. The loaded
 * ad is wrapped as GdtNativeAd or GdtNativeExpressAd, given its eCPM when bidding, and returned
 * through callLoadSuccess; errors go to callLoadFail. The GDT object is kept in the shared bidding
 * field, which receiveBidResult later uses for a win or loss notification.
 */
package com.obbevel.sdk.ad.gdt;

import config.GdtOptions;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeAd;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.google.common.collect.ImmutableMap;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.pi.IBidding;
import com.qq.e.comm.util.AdError;
import com.obbevel.sdk.PriceHolder;

import event.AdEventReporter;
import util.AdExecutor;
import util.AdLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 穿山甲自定义平台-广点通信息流适配器
 */
public class GdtCustomerNative extends MediationCustomNativeLoader {
    private static final String TAG = "GdtAdapter_DEMO_" + "GdtCustomerNative";

    /**
     * Only one of these two loaders is assigned per load, depending on which render mode the
     * superclass reports.
     */
    NativeUnifiedAD nativeUnifiedAD;
    NativeExpressAD nativeExpressAD;

    /**
     * Holds the last loaded ad (self-rendered data or template view) so that receiveBidResult can
     * notify it; it stays null until an ad has loaded.
     */
    IBidding bidding;

    /**
     * Read from the slot's extra objects in load(); receiveBidResult falls back to its eCPM when a
     * loss arrives with a zero price.
     */
    private PriceHolder priceHolder;

    /**
     * The width comes from the slot's accepted image width when it is positive, else -1; the
     * height is always -2, e.g. width 360 gives ADSize(360, -2) and width 0 gives ADSize(-1, -2).
     */
    private ADSize getAdSize(AdSlot adSlot) {
        int expressViewWidth = adSlot.getImgAcceptedWidth();
        ADSize adSize = new ADSize(-1, -2);
        if (expressViewWidth > 0) {
            adSize = new ADSize(adSlot.getImgAcceptedWidth(), -2);
        }
        return adSize;
    }

    /**
     * 是否竞价
     */
    public boolean isBidding() {
        // Bidding mode is exactly a bidding type of 1; any other value means no price is set on
        // the loaded ad.
        return getBiddingType() == 1;
    }

    @Override
    public void load(Context context, AdSlot adSlot, final MediationCustomServiceConfig serviceConfig) {
        // Each link of the chain is checked so a slot without a mediation slot or extra map leaves
        // priceHolder unchanged; a value under "ref" is cast, so it must be a PriceHolder or null.
        if (adSlot != null && adSlot.getMediationAdSlot() != null && adSlot.getMediationAdSlot().getExtraObject() != null) {
            this.priceHolder = (PriceHolder) adSlot.getMediationAdSlot().getExtraObject().get("ref");
        }
        // All loader construction and the load request run inside this task; context, adSlot and
        // serviceConfig are captured by it.
        AdExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (isNativeAd()) {
                    //自渲染
                    AdLogger.warn(TAG,"自渲染");
                    nativeUnifiedAD = new NativeUnifiedAD(context, serviceConfig.getADNNetworkSlotId(), new NativeADUnifiedListener() {
                        @Override
                        public void onADLoaded(List<NativeUnifiedADData> list) {
                            List<MediationCustomNativeAd> customNativeAds = new ArrayList<>();
                            // An empty result is reported as a load failure rather than a success
                            // with no ads.
                            if (list.isEmpty()) {
                                callLoadFail(Const.LOAD_ERROR, "no ad");
                                return;
                            }
                            // Only the first ad is used, matching the request for a single ad
                            // below.
                            NativeUnifiedADData adData = list.get(0);
                            bidding = adData;
                            MediationCustomNativeAd gdtNativeAd = new GdtNativeAd(context, adData, adSlot);
                            if (isBidding()) {
                                // A negative eCPM is clamped to zero before being set as the
                                // bidding price, e.g. -1 becomes 0.
                                double price = adData.getECPM();
                                if (price < 0) {
                                    price = 0;
                                }
                                AdLogger.info(TAG, "ecpm:" + price);
                                gdtNativeAd.setBiddingPrice(price);
                            }
                            customNativeAds.add(gdtNativeAd);
                            callLoadSuccess(customNativeAds);
                        }

                        @Override
                        public void onNoAD(AdError adError) {
                            // A null error still fails the load, using the generic load error code
                            // and "no ad".
                            if (adError != null) {
                                AdLogger.warn(TAG, "onNoAD errorCode = " + adError.getErrorCode() + " errorMessage = " + adError.getErrorMsg());
                                callLoadFail(adError.getErrorCode(), adError.getErrorMsg());
                            } else {
                                callLoadFail(Const.LOAD_ERROR, "no ad");
                            }
                        }
                    });
                    // Video duration limits are applied only when the extra map holds a
                    // GdtOptions.VideoOption under this key; they are set before loadData so they
                    // affect this request.
                    GdtOptions.VideoOption option = null;
                    if (adSlot != null && adSlot.getMediationAdSlot() != null && adSlot.getMediationAdSlot().getExtraObject() != null) {
                        Object o = adSlot.getMediationAdSlot().getExtraObject().get("key_gdt_video_option");
                        if (o != null && o instanceof GdtOptions.VideoOption) {
                            option = (GdtOptions.VideoOption) o;
                        }
                    }
                    if (option != null) {
                        nativeUnifiedAD.setMaxVideoDuration(option.getMaxVideoDuration());
                        nativeUnifiedAD.setMinVideoDuration(option.getMinVideoDuration());
                    }
                    nativeUnifiedAD.loadData(1);
                } else if (isExpressRender()) {
                    //模板
                    AdLogger.warn(TAG,"模板");
                    // The slot's image width decides the template view size through getAdSize.
                    nativeExpressAD = new NativeExpressAD(context, getAdSize(adSlot), serviceConfig.getADNNetworkSlotId(), new NativeExpressAD.NativeExpressADListener() {

                        // Set when an ad loads and cleared when it closes; render, exposure and
                        // click events arriving before a load or after a close are ignored.
                        GdtNativeExpressAd expressAd;

                        @Override
                        public void onADLoaded(List<NativeExpressADView> list) {
                            List<MediationCustomNativeAd> customNativeAds = new ArrayList<>();
                            if (list.isEmpty()) {
                                callLoadFail(Const.LOAD_ERROR, "no ad");
                                return;
                            }
                            NativeExpressADView adData = list.get(0);
                            bidding = adData;
                            // The ad is stored in the field, not only passed to callLoadSuccess,
                            // so later render and interaction callbacks can forward to it.
                            expressAd = new GdtNativeExpressAd(adData, adSlot);
                            if (isBidding()) {
                                double price = adData.getECPM();
                                if (price < 0) {
                                    price = 0;
                                }
                                AdLogger.info(TAG, "ecpm:" + price);
                                expressAd.setBiddingPrice(price);
                            }
                            customNativeAds.add(expressAd);
                            callLoadSuccess(customNativeAds);
                        }

                        @Override
                        public void onRenderFail(NativeExpressADView adView) {
                            AdLogger.warn(TAG, "onRenderFail");
                            // A render failure is passed to the wrapped ad and does not fail the
                            // load, which has already succeeded.
                            if (expressAd != null) {
                                expressAd.callRenderFail(adView, Const.RENDER_FAIL, "render fail");
                            }
                        }

                        @Override
                        public void onRenderSuccess(NativeExpressADView adView) {
                            // The size passed on success is the same pair of values used for an
                            // unset width in getAdSize.
                            AdLogger.warn(TAG, "onRenderSuccess");
                            if (expressAd != null) {
                                // 渲染成功回调
                                expressAd.callRenderSuccess(-1, -2);
                            }
                        }

                        @Override
                        public void onADExposure(NativeExpressADView nativeExpressADView) {
                            AdLogger.warn(TAG, "onADExposure");
                            if (expressAd != null) {
                                expressAd.callAdShow();
                            }
                        }

                        @Override
                        public void onADClicked(NativeExpressADView nativeExpressADView) {
                            AdLogger.warn(TAG, "onADClicked");
                            if (expressAd != null) {
                                // 点击回调
                                expressAd.callAdClick();
                            }
                        }

                        @Override
                        public void onADClosed(NativeExpressADView nativeExpressADView) {
                            AdLogger.warn(TAG, "onADClosed");
                            // The wrapper is destroyed and dropped so that events after the close
                            // do nothing.
                            if (expressAd != null) {
                                expressAd.onDestroy();
                                expressAd = null;
                            }
                        }

                        @Override
                        public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                            // Leaving the application is only logged and not forwarded to the
                            // wrapped ad.
                            AdLogger.warn(TAG, "onADLeftApplication");
                        }

                        @Override
                        public void onNoAD(AdError adError) {
                            if (adError != null) {
                                AdLogger.warn(TAG, "onNoAD errorCode = " + adError.getErrorCode() + " errorMessage = " + adError.getErrorMsg());
                                callLoadFail(adError.getErrorCode(), adError.getErrorMsg());
                            } else {
                                callLoadFail(Const.LOAD_ERROR, "no ad");
                            }
                        }
                    });
                    nativeExpressAD.loadAD(1);
                } else {
                    // Neither render mode applies, so no loader is built and the type is only
                    // logged.
                    AdLogger.warn(TAG,"其他类型");
                }
            }
        });
    }

    @Override
    public void receiveBidResult(final boolean win, final double winnerPrice, final int loseReason, final Map<String, Object> extra) {
        AdLogger.warn(TAG, "receiveBidResult" + "win:" + win + "winnerPrice:" + winnerPrice + "loseReason:" + loseReason);
        // A negative winner price becomes 0 and the cast to int truncates, e.g. 12.9 becomes 12
        // and -3.5 becomes 0.
        final double finalWinnerPrice = winnerPrice < 0 ? 0 : winnerPrice;
        final int price = (int) finalWinnerPrice;
        AdExecutor.post(new Runnable() {
            @Override
            public void run() {
                // With no loaded ad there is nothing to notify, but the superclass call below
                // still runs.
                if (bidding != null) {
                    if (win) {
                        // The reported name is the adapter's class name, taken from the enclosing
                        // instance rather than the anonymous Runnable.
                        AdEventReporter.report(GdtCustomerNative.this.getClass().getSimpleName(), "", 0L, 0, "", "sendWinNotification", ImmutableMap.of("win", "" + win, "price", "" + price, "reason", "" + loseReason));
                        // A win sends the truncated winner price to GDT.
                        bidding.sendWinNotification(price);
                    } else {
                        // On a loss with a zero price, a positive eCPM from priceHolder is sent
                        // instead, e.g. price 0 and eCPM 50 gives 50; a zero or negative eCPM
                        // keeps 0.
                        int pp = price;
                        if (pp == 0 && priceHolder != null) {
                            int ecpm = priceHolder.getEcpm();
                            if (ecpm > 0) {
                                pp = ecpm;
                            }
                        }
                        // 1 和 2 原样传递，其余统一为 10001
                        int type = 10001;
                        // For example loseReason 1 gives type 1, while 3 gives type 10001.
                        switch (loseReason) {
                            case 1:
                                type = 1;
                                break;
                            case 2:
                                type = 2;
                                break;
                             default:
                                break;
                        }
                        AdLogger.warn(TAG, "sendLossNotification" + "win:" + win + ",winnerPrice:" + pp + ",loseReason:" + loseReason);
                        // The reported price is the truncated winner price, not the fallback value
                        // sent below.
                        AdEventReporter.report(GdtCustomerNative.this.getClass().getSimpleName(), "", 0L, 0, "", "sendLossNotification", ImmutableMap.of("win", "" + win, "price", "" + price, "reason", "" + loseReason));
                        bidding.sendLossNotification(pp, type, "");
                    }
                }
            }
        });
        // The clamped price is passed on here before the posted task necessarily runs, so the
        // order of these two effects is not fixed.
        super.receiveBidResult(win, finalWinnerPrice, loseReason, extra);
    }

}
