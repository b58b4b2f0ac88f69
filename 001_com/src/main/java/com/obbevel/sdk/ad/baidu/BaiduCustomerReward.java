/*
 * Connects a reward-video ad from the RewardVideoAd SDK to the mediation framework's custom reward
 * loader. load builds and loads the ad in an AdExecutor task, and its listener passes each SDK
 * event to the matching call* method of the base class. The slot id can be replaced through the
 * custom adapter JSON, and in bidding mode the SDK's eCPM string becomes the bid price.
 * receiveBidResult, isReadyCondition and showAd all read the shared mRewardVideoAD, so they do
 * nothing, or report not ready, until load has built the ad or after onDestroy has cleared it.
 */
package com.obbevel.sdk.ad.baidu;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.reward.MediationCustomRewardVideoLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationRewardItem;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obbevel.sdk.PriceHolder;
import com.obbevel.sdk.ad.gdt.Const;

import util.AdLogger;
import util.AdExecutor;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class BaiduCustomerReward extends MediationCustomRewardVideoLoader {
  private static final String TAG = "BaiduCustomerReward";

  /**
   * Set inside the load task and cleared by onDestroy. It is volatile so that tasks started by
   * other methods see the current reference.
   */
  private volatile RewardVideoAd mRewardVideoAD;

  /**
   * Read from the "ref" entry of the slot's extra object and left null when that entry is missing.
   * It is used only as a fallback price in loss notices.
   */
  private PriceHolder priceHolder;

  /**
   * Only bidding type 1 makes onAdLoaded report the ad's eCPM. Any other value reports success
   * with no price.
   */
  public boolean isBidding() {
    return getBiddingType() == 1;
  }

  @Override
  public void load(
      final Context context,
      final AdSlot adSlot,
      final MediationCustomServiceConfig serviceConfig) {
    // The slot, its mediation slot and the extra map are each null-checked. priceHolder is read
    // here, before the asynchronous load, so receiveBidResult can use it later.
    if (adSlot != null && adSlot.getMediationAdSlot() != null && adSlot.getMediationAdSlot().getExtraObject() != null) {
      priceHolder = (PriceHolder) adSlot.getMediationAdSlot().getExtraObject().get("ref");
    }
    AdExecutor.execute(new Runnable() {
      @Override
      public void run() {
        // Starts as the configured slot id. A matching rule in the adapter JSON below can replace
        // it.
        String adnNetworkSlotId = serviceConfig.getADNNetworkSlotId();
        String adapterJson = serviceConfig.getCustomAdapterJson();
        try {
          // The adapter JSON must be a flat string-to-string object. If it is malformed, the catch
          // reports parseFailed and the configured id is kept.
          if (!Strings.isNullOrEmpty(adapterJson)) {
            HashMap<String, String> customMap = new Gson().fromJson(adapterJson, new TypeToken<HashMap<String, String>>() {
            }.getType());
            // The do-while(false) lets each null check leave with break instead of adding another
            // level of nesting.
            do {
              if (adSlot == null || adSlot.getMediationAdSlot() == null) {
                break;
              }
              Map<String, Object> mp = adSlot.getMediationAdSlot().getExtraObject();
              if (mp == null) {
                break;
              }
              // Each extra entry builds a key of the form if@key@value. For example, an entry
              // tier=2 looks up if@tier@2, and if the JSON maps that key to 123, slot 123 is
              // loaded. The first match in the map's iteration order wins.
              for (Map.Entry<String, Object> entry : mp.entrySet()) {
                String ifKey = "if@" + entry.getKey() + "@" + entry.getValue();
                String sid = customMap.get(ifKey);
                if (sid != null) {
                  adnNetworkSlotId = sid;
                  break;
                }
              }
            } while (false);
          }
        } catch (Exception e) {
          event.AdEventReporter.report(TAG, "", 0, 0, "parseFailed", "getCustomAdapterJson", null);
        }

        // The last argument passes on the mediation slot's surface-view setting.
        mRewardVideoAD = new RewardVideoAd(
            context,
            adnNetworkSlotId,
            new RewardVideoAd.RewardVideoAdListener() {
              @Override
              public void onAdShow() {
                AdLogger.log("onADShow");
                callRewardVideoAdShow();
              }

              @Override
              public void onAdClick() {
                AdLogger.log("onADClick");
                callRewardVideoAdClick();
              }

              @Override
              public void onAdClose(float playScale) {
                AdLogger.info(TAG, "onADClose");
                callRewardVideoAdClosed();
              }

              @Override
              public void onVideoDownloadSuccess() {
                AdLogger.info(TAG, "onVideoCached");
                callAdVideoCache();
              }

              @Override
              public void playCompletion() {
                AdLogger.info(TAG, "onVideoComplete");
                callRewardVideoComplete();
              }

              @Override
              public void onAdSkip(float playScale) {
                AdLogger.info(TAG, "onAdSkip " + playScale);
                callRewardVideoSkippedVideo();
              }

              @Override
              public void onAdFailed(String reason) {
                callLoadFail(Const.LOAD_ERROR, reason);
              }

              @Override
              public void onAdLoaded() {
                AdLogger.info(TAG, "onADLoad");
                if (isBidding()) {
                  // onDestroy may clear mRewardVideoAD before this callback runs; the result is
                  // then dropped.
                  RewardVideoAd ad = mRewardVideoAD;
                  if (ad == null) {
                    return;
                  }
                  // Negative values are clamped to 0, and a null or unparsable string leaves ecpm
                  // at 0. So "12.5" bids 12.5, while "-5" and "abc" both bid 0.
                  String ecpmStr = ad.getECPMLevel();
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
                } else {
                  callLoadSuccess();
                }
              }

              @Override
              public void onRewardVerify(final boolean rewardVerify) {
                AdLogger.info(TAG, "onReward");
                // The verify flag comes from the SDK. The amount and name come from the requesting
                // AdSlot, or 0 and an empty name when the slot is null.
                callRewardVideoRewardVerify(new MediationRewardItem() {
                  @Override
                  public boolean rewardVerify() {
                    return rewardVerify;
                  }

                  @Override
                  public float getAmount() {
                    if (adSlot != null)
                      return adSlot.getRewardAmount();
                    return 0;
                  }

                  @Override
                  public String getRewardName() {
                    if (adSlot != null)
                      return adSlot.getRewardName();
                    return "";
                  }

                  @Override
                  public Map<String, Object> getCustomData() {
                    return null;
                  }
                });
              }

              @Override
              public void onVideoDownloadFailed() {
                // A failed video download goes through the same load-failure path as onAdFailed.
                callLoadFail(Const.LOAD_ERROR, "onVideoDownloadFailed");
              }
            }, adSlot.getMediationAdSlot().isUseSurfaceView());

        // load is called only after the field is assigned, because onAdLoaded reads
        // mRewardVideoAD.
        mRewardVideoAD.load();
      }
    });
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    AdLogger.info(TAG, "onDestroy");
    // This only drops the reference. Tasks posted afterwards by receiveBidResult, isReadyCondition
    // or showAd see null and skip their work.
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

  @Override
  public void receiveBidResult(final boolean win, double winnerPrice, final int loseReason, Map<String, Object> extra) {
    AdLogger.info(TAG, "receiveBidResultwin:" + win + "winnerPrice:" + winnerPrice + "loseReason:" + loseReason);
    // The price is clamped to 0 and then truncated to an int, so 12.9 becomes 12 and -3 becomes 0.
    if (winnerPrice < 0) {
      winnerPrice = 0;
    }
    final int price = (int) winnerPrice;
    AdExecutor.post(new Runnable() {
      @Override
      public void run() {
        // A notice is sent only if the ad still exists when the posted task runs.
        if (mRewardVideoAD != null) {
          if (win) {
            event.AdEventReporter.report(BaiduCustomerReward.this.getClass().getSimpleName(), "", 0, 0, "", "sendWinNotification", ImmutableMap.of(
                    "win", "" + win,
                    "price", "" + price,
                    "reason", "" + loseReason
            ));
            mRewardVideoAD.biddingSuccess("" + price);
          } else {
            int winPrice = price;
            // On a loss with a price of 0, the positive cached eCPM from priceHolder is used
            // instead. For example, price 0 with a cached value of 80 sends 80, while price 50
            // sends 50 whatever is cached.
            if (winPrice == 0 && priceHolder != null) {
              int nCache = priceHolder.getEcpm();
              if (nCache > 0) {
                winPrice = nCache;
              }
            }
            AdLogger.info(TAG, "sendLossNotification" + "win:" + win + ",winnerPrice:" + winPrice + ",loseReason:" + loseReason);
            // The reported event carries the truncated price. Only the SDK loss notice uses
            // winPrice.
            event.AdEventReporter.report(BaiduCustomerReward.this.getClass().getSimpleName(), "", 0, 0, "", "sendLossNotification", ImmutableMap.of(
                    "win", "" + win,
                    "price", "" + price,
                    "reason", "" + loseReason
            ));
            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
            map.put("ecpm", winPrice);
            mRewardVideoAD.biddingFail("203",map);
          }
        }
      }
    });
    // The base class receives the clamped double, not the truncated int.
    super.receiveBidResult(win, winnerPrice, loseReason, extra);
  }

  @Override
  public MediationConstant.AdIsReadyStatus isReadyCondition() {
    // The check runs as an AdExecutor task, and the caller waits at most 500 ms for it. A timeout,
    // an interruption or an exception in the task falls through to AD_IS_NOT_READY.
    Future<MediationConstant.AdIsReadyStatus> submit = AdExecutor.submit(new Callable<MediationConstant.AdIsReadyStatus>() {
      @Override
      public MediationConstant.AdIsReadyStatus call() throws Exception {
        if (mRewardVideoAD != null && mRewardVideoAD.isReady()) {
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
  public void showAd(Activity activity) {
    AdLogger.info(TAG,"自定义的showAd");
    AdExecutor.post(new Runnable() {
      @Override
      public void run() {
        // The show call is skipped when the ad was never built or has been cleared by onDestroy.
        if (mRewardVideoAD != null)
        mRewardVideoAD.show();
      }
    });
  }
}
