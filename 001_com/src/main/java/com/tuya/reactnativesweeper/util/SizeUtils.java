package com.tuya.reactnativesweeper.util;

import android.content.Context;

/** Size conversion of the sweeper map. */
public class SizeUtils {
    /** The pixels of a length in dp on the context's screen. */
    public static float dip2px(Context context, int dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
