package com.tuya.smart.camera.utils;

import android.content.Context;

/** Part of its module that the tree lacks: the members its callers use. */
public class AppUtils {
    public AppUtils() {
    }
    public static Context getContext() {
        return null;
    }
    public static boolean isAppOnBackground() {
        return false;
    }
}
