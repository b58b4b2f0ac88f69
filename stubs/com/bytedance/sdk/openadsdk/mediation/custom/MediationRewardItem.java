// Stand-in for the Pangle/GroMore SDK (com.bytedance.sdk.openadsdk, not served here): the reward a custom source reports.
package com.bytedance.sdk.openadsdk.mediation.custom;

import java.util.Map;

public interface MediationRewardItem {

    boolean rewardVerify();

    float getAmount();

    String getRewardName();

    Map<String, Object> getCustomData();
}
