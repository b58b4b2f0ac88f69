package com.brivatia.sunlogin.util;

import android.content.Context;
import android.net.ConnectivityManager;

import app.util.NetworkUtils;

/**
 * Network state checks; the work is done by app.util.NetworkUtils.
 */
public class NetWorkUtil {

    public static boolean hasActiveNet(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    public static boolean isUsingWifi(Context context) {
        return NetworkUtils.isWifiConnected(context);
    }

    /**
     * Registers the callback for changes of the default network.
     */
    public static void initRequestNetwork(Context context, ConnectivityManager.NetworkCallback callback) {
        NetworkUtils.requestNetwork(context, callback);
    }
}
