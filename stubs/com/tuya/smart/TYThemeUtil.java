package com.tuya.smart;

import android.content.Context;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class TYThemeUtil {
    public TYThemeUtil() {
    }
    public static int dp2px(Context arg0, Object arg1) {
        return 0;
    }
}
