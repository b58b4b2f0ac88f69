/*
 * Gives every TgRewardAdListener method an empty body, so a caller can subclass it, override only
 * the events it cares about, and pass the result to TgAdUtils.showRewardAd. Any event that is not
 * overridden is silently ignored.
 */
package com.brivatia.ad;

public class TgRewardAdListenerWrapper implements TgRewardAdListener {
    @Override
    public void onLoad(boolean loadSuccess, int code, String msg) {

    }

    @Override
    public void onAdShow() {

    }

    @Override
    public void onCancel(boolean hasShow, int code, String msg) {

    }

    @Override
    public void onAdComplete() {

    }

    @Override
    public void onAdVideoBarClick() {

    }

    @Override
    public void onVideoComplete() {

    }

    @Override
    public void onVideoError() {

    }

    @Override
    public void onRewardArrived(boolean isRewardValid, int rewardType, String extra, float rewardValue, float totalReward) {

    }

    @Override
    public void onAdClose() {

    }

    @Override
    public void onSkippedVideo() {

    }
}
