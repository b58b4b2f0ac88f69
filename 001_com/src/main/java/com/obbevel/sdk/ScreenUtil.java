package com.obbevel.sdk;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Window size of an activity in pixels, used to size full-window ads.
 */
public class ScreenUtil {

    public static int getWindowWidth(Activity activity) {
        return getMetrics(activity).widthPixels;
    }

    public static int getWindowHeight(Activity activity) {
        return getMetrics(activity).heightPixels;
    }

    private static DisplayMetrics getMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}
