package com.tuya.smart.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/** Stand-in for the smart-home framework's widget helper, which can't be had here: the screen's size in pixels. */
public class WidgetUtils {
    public static int getScreenWidth(Activity activity) {
        return metrics(activity).widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return metrics(activity).heightPixels;
    }

    private static DisplayMetrics metrics(Activity activity) {
        return activity.getResources().getDisplayMetrics();
    }
}
