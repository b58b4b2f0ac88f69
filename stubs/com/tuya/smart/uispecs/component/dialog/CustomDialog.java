package com.tuya.smart.uispecs.component.dialog;

import android.app.Activity;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class CustomDialog {
    public CustomDialog() {
    }
    public static boolean checkDeviceHasNavigationBar2(Activity arg0) {
        return false;
    }
}
