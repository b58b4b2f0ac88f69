// Stand-in for the Sigmob ToBid (windmill) ad SDK (com.windmill.sdk, not served here): the SDK entry. Starting it records the settings (nothing remote is set up); ad requests end in
// their load-error callbacks (no fill), so no ad is shown.
package com.windmill.sdk;

import android.content.Context;

public class WindMillAd {

    private static final WindMillAd INSTANCE = new WindMillAd();

    private boolean adult;
    private boolean personalized;
    private boolean debug;
    private WMNetworkConfig networkConfig;
    private boolean started;

    public static WindMillAd sharedAds() {
        return INSTANCE;
    }

    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    public void setPersonalizedAdvertisingOn(boolean on) {
        this.personalized = on;
    }

    public void setDebugEnable(boolean debug) {
        this.debug = debug;
    }

    public void setLocalStrategyAssetPath(Context context, String path) {
    }

    public void setInitNetworkConfig(WMNetworkConfig config) {
        this.networkConfig = config;
    }

    public boolean startWithAppId(Context context, String appId, WMAdConfig config) {
        started = true;
        return true;
    }

    public boolean isInit() {
        return started;
    }

    public static String getVersion() {
        return "0";
    }
}
