package com.tuya.smart.camera.utils;

/** Part of its module that the tree lacks: the members its callers use. */
public class L {
    public L() {
    }
    public static void d(String arg0, String arg1) {
        android.util.Log.d(arg0, String.valueOf(arg1));
    }
    public static void e(String arg0, String arg1) {
        android.util.Log.e(arg0, String.valueOf(arg1));
    }
    public static void i(String arg0, String arg1) {
        android.util.Log.i(arg0, String.valueOf(arg1));
    }
    public static void v(String arg0, String arg1) {
        android.util.Log.v(arg0, String.valueOf(arg1));
    }
}
