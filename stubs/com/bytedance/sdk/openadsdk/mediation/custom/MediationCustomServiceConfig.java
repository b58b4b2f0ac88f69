// Stand-in for the Pangle/GroMore SDK (com.bytedance.sdk.openadsdk, not served here): the server settings of a custom ad source.
package com.bytedance.sdk.openadsdk.mediation.custom;

public class MediationCustomServiceConfig {

    private final String slotId;
    private final String customAdapterJson;
    private final int biddingType;

    public MediationCustomServiceConfig(String slotId, String customAdapterJson, int biddingType) {
        this.slotId = slotId;
        this.customAdapterJson = customAdapterJson;
        this.biddingType = biddingType;
    }

    public String getADNNetworkSlotId() {
        return slotId;
    }

    public String getCustomAdapterJson() {
        return customAdapterJson;
    }

    public int getBiddingType() {
        return biddingType;
    }
}
