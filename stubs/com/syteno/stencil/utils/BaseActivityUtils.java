package com.syteno.stencil.utils;

import android.app.Activity;

/** Stand-in for the smart-home stencil base library's page helper (renamed package), which can't be had here: leaving a page (the animation type isn't rebuilt). */
public class BaseActivityUtils {
    public static void back(Activity activity, int animationType) {
        activity.finish();
    }
}
