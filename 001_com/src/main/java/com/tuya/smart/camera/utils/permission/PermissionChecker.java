package com.tuya.smart.camera.utils.permission;

import android.app.Activity;

/** Part of its module that the tree lacks: the members its callers use. */
public class PermissionChecker {
    public PermissionChecker() {
    }
    public static boolean hasStoragePermission() {
        return false;
    }
    public static boolean requestPermission(Activity arg0, String arg1, int arg2, Object arg3) {
        return false;
    }
}
