// Stand-in for the TopOn (AnyThink) ad SDK (com.anythink, not served here): the SDK entry; initialising records the settings (nothing remote is set up).
package com.anythink.core.api;

import android.content.Context;

public class ATSDK {

    private static boolean sInit;
    private static int sPersonalizedAdStatus;
    private static boolean sNetworkLogDebug;

    private ATSDK() {
    }

    public static void init(Context context, String appId, String appKey) {
        sInit = true;
    }

    public static void start() {
    }

    public static boolean isInit() {
        return sInit;
    }

    public static void setNetworkLogDebug(boolean debug) {
        sNetworkLogDebug = debug;
    }

    public static void integrationChecking(Context context) {
    }

    public static void setPersonalizedAdStatus(int status) {
        sPersonalizedAdStatus = status;
    }
}
