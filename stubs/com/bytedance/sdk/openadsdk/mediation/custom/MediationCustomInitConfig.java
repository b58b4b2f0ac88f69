// Stand-in for the Pangle/GroMore SDK (com.bytedance.sdk.openadsdk, not served here): the app settings handed to a custom ad source's initialisation.
package com.bytedance.sdk.openadsdk.mediation.custom;

public class MediationCustomInitConfig {

    private final String appId;
    private final String appKey;

    public MediationCustomInitConfig(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }
}
