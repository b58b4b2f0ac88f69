// Stand-in for the Baidu Mobads SDK (com.baidu.mobads, not served here): SDK information.
package com.baidu.mobads.sdk.api;

public class AdSettings {

    private AdSettings() {
    }

    public static String getSDKVersion() {
        return "0";
    }
}
