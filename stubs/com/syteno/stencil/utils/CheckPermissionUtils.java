package com.syteno.stencil.utils;

import android.app.Activity;

/** Stand-in for the smart-home stencil base library (renamed package), which can't be had here: only the members the project calls. */
public class CheckPermissionUtils {
    public CheckPermissionUtils() {
    }
    public CheckPermissionUtils(Activity arg0) {
    }
    public boolean checkSinglePermission(String arg0, int arg1) {
        return false;
    }
    public boolean hasPermission(String arg0) {
        return false;
    }
    public static boolean requestPermission(Activity arg0, String arg1, int arg2, Object arg3) {
        return false;
    }
}
