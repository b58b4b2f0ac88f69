package com.tuya.smart.utils;

import android.content.Context;
import android.content.res.Configuration;

/** Stand-in for the smart-home UI library's size helper, which can't be had here: dp to px, and whether the screen is a tablet's. */
public class DensityUtil {
    public DensityUtil() {
    }

    public static int dip2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** A large or extra-large screen counts as a tablet's. */
    public static boolean isPad(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
