// Stand-in for the Sigmob ToBid (windmill) ad SDK (com.windmill.sdk, not served here): the details of a shown ad; none is ever shown here.
package com.windmill.sdk.models;

public class AdInfo {

    private final String placementId;

    public AdInfo(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public int getNetworkId() {
        return 0;
    }
}
