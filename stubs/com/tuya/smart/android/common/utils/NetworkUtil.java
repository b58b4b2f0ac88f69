package com.tuya.smart.android.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Stand-in for the smart-home SDK's network helper, which can't be had here: the phone's connection, from ConnectivityManager. */
public class NetworkUtil {
    /** "wifi", "gprs" (mobile data), "other", or "none" when the phone is offline. */
    @SuppressWarnings("deprecation")
    public static String getNetConnType(Context context) {
        NetworkInfo info = active(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "gprs";
            default:
                return "other";
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        return networkAvailable(context);
    }

    @SuppressWarnings("deprecation")
    public static boolean networkAvailable(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.isConnected();
    }

    @SuppressWarnings("deprecation")
    private static NetworkInfo active(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
