/*
 * Callbacks for a rewarded ad. Only onAdShow, onAdComplete and onCancel must be implemented, and
 * the rest do nothing by default. onCancel passes whether the reward was earned, plus a type and a
 * message.
 */
package com.obbevel.sdk.ad;

public interface RewardAdListener {

    void onAdShow();

    void onAdComplete();

    default void onVideoComplete() {
    }

    void onCancel(boolean isReward, int type, String message);

    default void onSkippedVideo() {
    }

    default void onAdVideoBarClick() {
    }

    //视频播放错误
    default void onVideoError() {
    }

    default void onLoad(boolean success, int code, String message) {
    }

    default void onAdClose() {

    }

    default void onRewardArrived(boolean isRewardValid, int rewardType, String message, float rewardAmount, float extraOfSelfRenderReward) {
    }
}
