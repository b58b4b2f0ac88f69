/*
 * Receives the reward ad events that TgAdUtils.showRewardAd forwards, one method for each SDK
 * callback, with the SDK's arguments unchanged.
 */
package com.brivatia.ad;

/**
 * 广告加载提供接口
 */
public interface TgRewardAdListener {

    void onLoad(boolean loadSuccess,int code, String msg);

    void onAdShow();

    void onCancel(boolean hasShow,int code, String msg);

    void onAdComplete();

    void onAdVideoBarClick();

    void onVideoComplete();

    void onVideoError();

    void onRewardArrived(boolean isRewardValid, int rewardType, String extra, float rewardValue, float totalReward);

    void onAdClose();

    void onSkippedVideo();
}
