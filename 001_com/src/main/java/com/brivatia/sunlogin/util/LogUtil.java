package com.brivatia.sunlogin.util;

import android.util.Log;

/**
 * Log helpers over android.util.Log. TAG is the app-wide tag that callers without a tag of
 * their own pass in.
 */
public class LogUtil {
    public static final String TAG = "sunlogin";

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
