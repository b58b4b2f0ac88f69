package com.tuya.smart.camera.utils;

/** Part of its module that the tree lacks: the members its callers use. */
public class TimeZoneUtils {
    public TimeZoneUtils() {
    }
    public static Object getTimeZone(Object arg0, String arg1) {
        return null;
    }
    public static String timeMDHMSFormat(long arg0, Object arg1, Object arg2, String arg3) {
        return null;
    }
}
