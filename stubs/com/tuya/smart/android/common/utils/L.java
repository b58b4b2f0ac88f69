package com.tuya.smart.android.common.utils;

/** Stand-in for the smart-home SDK's logger (the vendor's code can't be had here): writes to the platform log. */
public class L {
    public L() {
    }
    public static void d(String tag, String message) {
        android.util.Log.d(tag, String.valueOf(message));
    }
    public static void e(String tag, String message) {
        android.util.Log.e(tag, String.valueOf(message));
    }
    public static void e(String tag, String message, Object error) {
    }
    public static void i(String tag, String message) {
        android.util.Log.i(tag, String.valueOf(message));
    }
    public static void v(String tag, String message) {
        android.util.Log.v(tag, String.valueOf(message));
    }
    public static void w(String tag, String message) {
        android.util.Log.w(tag, String.valueOf(message));
    }
}
