package com.tuya.smart.camera.panelimpl.base.util;

import android.app.Activity;

/** Status bar of the camera panels. */
public class StatusBarCompat {
    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }
}
