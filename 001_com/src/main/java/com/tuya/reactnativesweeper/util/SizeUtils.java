package com.tuya.reactnativesweeper.util;

import android.content.Context;

/** Part of its module that the tree lacks: the members its callers use. */
public class SizeUtils {
    public SizeUtils() {
    }
    public static float dip2px(Context arg0, int arg1) {
        return 0;
    }
}
