package com.tuya.reactnativesweeper.util;

import android.graphics.Color;

/** Part of its module that the tree lacks: the members its callers use. */
public class BitmapUtil {
    public BitmapUtil() {
    }
    public static String colorToHexValue(Color arg0) {
        return null;
    }
    public static int getBitmap(Object arg0, Object arg1) {
        return 0;
    }
}
