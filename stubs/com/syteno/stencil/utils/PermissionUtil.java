package com.syteno.stencil.utils;

import android.app.Activity;

/** Stand-in for the smart-home stencil base library (renamed package), which can't be had here: only the members the project calls. */
public class PermissionUtil {
    public PermissionUtil() {
    }
    public static boolean hasPermission(Activity arg0, String arg1) {
        return false;
    }
}
