// Stand-in for the Sigmob ToBid (windmill) ad SDK (com.windmill.sdk, not served here): the reward of a finished reward video; never granted here.
package com.windmill.sdk.reward;

public class WMRewardInfo {

    @Override
    public String toString() {
        return "WMRewardInfo{isReward=false}";
    }
}
