package com.tuya.smart.utils;

import android.app.Activity;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class BLEUtil {
    public BLEUtil() {
    }
    public static boolean checkBLEEnabled(Activity arg0) {
        return false;
    }
}
