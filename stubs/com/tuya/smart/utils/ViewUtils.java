package com.tuya.smart.utils;

import android.view.View;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class ViewUtils {
    public ViewUtils() {
    }
    public static void setViewGone(View arg0) {
    }
    public static void setViewVisible(View arg0) {
    }
}
