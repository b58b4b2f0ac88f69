/*
 * Connects a splash ad from the SplashAd SDK to the mediation framework's custom splash loader.
 * load builds and loads the ad in an AdExecutor task, using the configured slot id as given. Its
 * listener passes SDK events to the base class call* methods and reports the parsed eCPM on every
 * successful load. receiveBidResult, isReadyCondition, showAd and onDestroy each work on the
 * shared mSplashAD inside AdExecutor tasks and skip their work when it is null. priceHolder
 * provides a fallback price for loss notices.
 */
package com.obbevel.sdk.ad.baidu;

import android.content.Context;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.splash.MediationCustomSplashLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.google.common.collect.ImmutableMap;
import com.obbevel.sdk.PriceHolder;
import com.obbevel.sdk.ad.gdt.Const;

import util.AdLogger;
import util.AdExecutor;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class BaiduCustomerSplash extends MediationCustomSplashLoader {
  private static final String TAG = "BaiduSplash";

  /**
   * Set inside the load task, then destroyed and cleared by the onDestroy task. It is volatile so
   * that other tasks see the current reference.
   */
  private volatile SplashAd mSplashAD;
  private boolean isLoadSuccess;

  /**
   * Read from the "ref" entry of the slot's extra object and left null when that entry is missing.
   * It is read only as a fallback loss price.
   */
  private PriceHolder priceHolder;

  public boolean isBidding() {
    return getBiddingType() == 1;
  }

  @Override
  public void load(final Context context, AdSlot adSlot, final MediationCustomServiceConfig serviceConfig) {
    if (adSlot != null && adSlot.getMediationAdSlot() != null && adSlot.getMediationAdSlot().getExtraObject() != null) {
      priceHolder = (PriceHolder) adSlot.getMediationAdSlot().getExtraObject().get("ref");
    }

    AdExecutor.execute(new Runnable() {
      @Override
      public void run() {
        // The listener relays each SDK event to its base class counterpart. onLpClosed and the
        // cache callbacks only log, and onAdExposed does nothing.
        mSplashAD = new SplashAd(context, serviceConfig.getADNNetworkSlotId(), new SplashInteractionListener() {
          @Override
          public void onADLoaded() {
            isLoadSuccess = true;
            AdLogger.info(TAG, "onADLoaded");
            // Negative values become 0, and a null or unparsable string leaves ecpm at 0. So "7.5"
            // reports 7.5 and "abc" reports 0.
            String ecpmStr = mSplashAD.getECPMLevel();
            double ecpm = 0;
            try {
              ecpm = Double.parseDouble(ecpmStr);
              if (ecpm < 0) {
                ecpm = 0;
              }
              AdLogger.info(TAG, "ecpm:" + ecpm);
            } catch (Exception e) {
              AdLogger.error(TAG, "ecpm:" + e.getMessage());
            }
            callLoadSuccess(ecpm);
          }

          @Override
          public void onAdPresent() {
            AdLogger.info(TAG, "onAdPresent");
            callSplashAdShow();
          }

          @Override
          public void onAdClick() {
            AdLogger.info(TAG, "onAdClick");
            callSplashAdClicked();
          }

          @Override
          public void onAdDismissed() {
            AdLogger.info(TAG, "onAdDismissed");
            callSplashAdDismiss();
          }

          @Override
          public void onAdFailed(String reason) {
            isLoadSuccess = false;
            callLoadFail(Const.LOAD_ERROR, reason);
          }

          @Override
          public void onAdSkip() {
            callSplashAdSkip();
          }

          @Override
          public void onLpClosed() {
            AdLogger.info(TAG, "onLpClosed");
          }

          @Override
          public void onAdExposed() {
          }

          @Override
          public void onAdCacheSuccess() {
            AdLogger.info(TAG, "onAdCacheSuccess");
          }

          @Override
          public void onAdCacheFailed() {
            AdLogger.info(TAG, "onAdCacheFailed");
          }
        });
        // load is called only after mSplashAD is assigned, because onADLoaded reads that field.
        mSplashAD.load();
      }
    });
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    AdLogger.info(TAG, "onDestroy");
    // The ad is destroyed before the reference is cleared. The null check means a second onDestroy
    // does nothing.
    AdExecutor.post(new Runnable() {
      @Override
      public void run() {
        if (mSplashAD != null) {
          mSplashAD.destroy();
          mSplashAD = null;
        }
      }
    });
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

  @Override
  public void receiveBidResult(final boolean win, double winnerPrice, final int loseReason, Map<String, Object> extra) {
    AdLogger.info(TAG, "receiveBidResultwin:" + win + "winnerPrice:" + winnerPrice + "loseReason:" + loseReason);
    // The price is clamped to 0 and then truncated to an int, so 9.8 becomes 9.
    if (winnerPrice < 0) {
      winnerPrice = 0;
    }
    final int price = (int) winnerPrice;
    AdExecutor.post(new Runnable() {
      @Override
      public void run() {
        // A notice is sent only if the ad still exists when the posted task runs.
        if (mSplashAD != null) {
          if (win) {
            event.AdEventReporter.report(BaiduCustomerSplash.this.getClass().getSimpleName(), "", 0, 0, "", "sendWinNotification", ImmutableMap.of(
                    "win", "" + win,
                    "price", "" + price,
                    "reason", "" + loseReason
            ));
            mSplashAD.biddingSuccess("" + price);
          } else {
            int winPrice = price;
            // On a loss with a price of 0, a positive cached eCPM from priceHolder replaces it.
            // For example, 0 with a cached value of 40 sends 40.
            if (winPrice == 0 && priceHolder != null) {
              int nCache = priceHolder.getEcpm();
              if (nCache > 0) {
                winPrice = nCache;
              }
            }
            AdLogger.info(TAG, "sendLossNotification" + "win:" + win + ",winnerPrice:" + winPrice + ",loseReason:" + loseReason);
            // The event keeps the truncated price. Only the SDK notice uses winPrice.
            event.AdEventReporter.report(BaiduCustomerSplash.this.getClass().getSimpleName(), "", 0, 0, "", "sendLossNotification", ImmutableMap.of(
                    "win", "" + win,
                    "price", "" + price,
                    "reason", "" + loseReason
            ));
            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
            map.put("ecpm", winPrice);
            mSplashAD.biddingFail("203", map);
          }
        }
      }
    });

    // The base class receives the clamped double rather than the truncated int.
    super.receiveBidResult(win, winnerPrice, loseReason, extra);
  }

  @Override
  public MediationConstant.AdIsReadyStatus isReadyCondition() {
    // The caller waits at most 500 ms for this task. A timeout or any exception returns
    // AD_IS_NOT_READY.
    Future<MediationConstant.AdIsReadyStatus> submit = AdExecutor.submit(new Callable<MediationConstant.AdIsReadyStatus>() {
      @Override
      public MediationConstant.AdIsReadyStatus call() throws Exception {
        if (mSplashAD != null && mSplashAD.isReady()) {
          return MediationConstant.AdIsReadyStatus.AD_IS_READY;
        } else {
          return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
        }
      }
    });
    try {
      MediationConstant.AdIsReadyStatus ret = submit.get(500, TimeUnit.MILLISECONDS);
      return ret != null ? ret : MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
  }

  @Override
  public void showAd(final ViewGroup container) {
    AdExecutor.post(new Runnable() {
      @Override
      public void run() {
        // The container's existing views are removed before the ad is shown in it. Nothing happens
        // if either the ad or the container is null.
        if (mSplashAD != null && container != null) {
          container.removeAllViews();
          mSplashAD.show(container);
        }
      }
    });
  }
}
