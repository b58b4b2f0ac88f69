package com.tuya.smart.android.common.utils;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class TyCommonUtil {
    public TyCommonUtil() {
    }
    public static String getTimeZoneId() {
        return null;
    }
}
