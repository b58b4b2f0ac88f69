package com.tuya.smart.android.common.utils;

import android.app.Activity;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class NetworkUtil {
    public NetworkUtil() {
    }
    public static Object getNetConnType(Object arg0) {
        return null;
    }
    public static boolean isNetworkAvailable(Activity arg0) {
        return false;
    }
    public static boolean networkAvailable(Activity arg0) {
        return false;
    }
}
