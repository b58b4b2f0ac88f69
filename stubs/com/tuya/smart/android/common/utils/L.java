package com.tuya.smart.android.common.utils;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class L {
    public L() {
    }
    public static void d(String arg0, String arg1) {
        android.util.Log.d(arg0, String.valueOf(arg1));
    }
    public static void e(String arg0, String arg1) {
        android.util.Log.e(arg0, String.valueOf(arg1));
    }
    public static void e(String arg0, String arg1, Object arg2) {
    }
    public static void i(String arg0, String arg1) {
        android.util.Log.i(arg0, String.valueOf(arg1));
    }
    public static void v(String arg0, String arg1) {
        android.util.Log.v(arg0, String.valueOf(arg1));
    }
    public static void w(String arg0, String arg1) {
        android.util.Log.w(arg0, String.valueOf(arg1));
    }
}
