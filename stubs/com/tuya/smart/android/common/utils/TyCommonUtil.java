package com.tuya.smart.android.common.utils;

import java.util.TimeZone;

/** Stand-in for the smart-home SDK's helper, which can't be had here: the phone's time zone id. */
public class TyCommonUtil {
    public static String getTimeZoneId() {
        return TimeZone.getDefault().getID();
    }
}
