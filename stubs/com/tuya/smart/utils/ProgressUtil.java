package com.tuya.smart.utils;

import android.app.Activity;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class ProgressUtil {
    public ProgressUtil() {
    }
    public static void hideLoading() {
    }
    public static void showLoading(Activity arg0, Object arg1) {
    }
}
