// Stand-in for NoHttp 1.1 (com.yanzhenjie.nohttp, not served here): debug logging through android.util.Log, off unless switched on.
package com.yanzhenjie.nohttp;

import android.util.Log;

public class Logger {

    private static String sTag = "NoHttp";
    private static boolean sDebug;

    private Logger() {
    }

    public static void setTag(String tag) {
        sTag = tag;
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void i(Object msg) {
        if (sDebug) {
            Log.i(sTag, String.valueOf(msg));
        }
    }

    public static void d(Object msg) {
        if (sDebug) {
            Log.d(sTag, String.valueOf(msg));
        }
    }

    public static void w(Object msg) {
        if (sDebug) {
            Log.w(sTag, String.valueOf(msg));
        }
    }

    public static void e(Object msg) {
        if (sDebug) {
            Log.e(sTag, String.valueOf(msg));
        }
    }

    public static void e(Throwable e) {
        if (sDebug) {
            Log.e(sTag, "", e);
        }
    }

    public static void e(Throwable e, String msg) {
        if (sDebug) {
            Log.e(sTag, msg, e);
        }
    }
}
