// Stand-in for the Sigmob ToBid (windmill) ad SDK (com.windmill.sdk, not served here): the ids of one ad network to initialise.
package com.windmill.sdk;

public class WMAdnInitConfig {

    private final int adnId;
    private final String appId;
    private final String appKey;

    public WMAdnInitConfig(Integer adnId, String appId) {
        this(adnId, appId, null);
    }

    public WMAdnInitConfig(Integer adnId, String appId, String appKey) {
        this.adnId = adnId != null ? adnId : 0;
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
