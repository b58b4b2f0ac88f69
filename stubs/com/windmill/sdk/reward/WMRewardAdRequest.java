// Stand-in for the Sigmob ToBid (windmill) ad SDK (com.windmill.sdk, not served here): a reward video request.
package com.windmill.sdk.reward;

import java.util.Map;

public class WMRewardAdRequest {

    private final String placementId;

    public WMRewardAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }
}
