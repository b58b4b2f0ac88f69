package com.syteno.stencil.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

/** Stand-in for the smart-home stencil base library's permission helper (renamed package), which can't be had here. */
public class PermissionUtil {
    public static boolean hasPermission(Activity activity, String permission) {
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
