// Stand-in for the Sigmob ToBid (windmill) ad SDK (com.windmill.sdk, not served here): a native ad request.
package com.windmill.sdk.natives;

import java.util.Map;

public class WMNativeAdRequest {

    private final String placementId;
    private final int adCount;

    public WMNativeAdRequest(String placementId, String userId, int adCount, Map<String, Object> options) {
        this.placementId = placementId;
        this.adCount = adCount;
    }

    public String getPlacementId() {
        return placementId;
    }
}
