package com.syteno.stencil.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the smart-home stencil base library's page helper (renamed package), which can't be had
 * here: opening and leaving pages (the animation types aren't rebuilt).
 */
public class ActivityUtils {
    public static void back(Activity activity) {
        activity.finish();
    }

    /** Opens the page; finish: the current page closes. */
    public static void startActivity(Activity activity, Intent intent, int animationType, boolean finish) {
        activity.startActivity(intent);
        if (finish) {
            activity.finish();
        }
    }

    /** Opens the page for a result under the request code; finish: the current page closes. */
    public static void startActivityForResult(Activity activity, Intent intent, int requestCode, int animationType, boolean finish) {
        activity.startActivityForResult(intent, requestCode);
        if (finish) {
            activity.finish();
        }
    }
}
