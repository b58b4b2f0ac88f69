package com.brivatia.sunlogin.util;

import android.app.Activity;

/**
 * Activity state checks.
 */
public class ActivityTaskUtil {

    /** True while the activity exists and is neither finishing nor destroyed. */
    public static boolean isActivityRunning(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
