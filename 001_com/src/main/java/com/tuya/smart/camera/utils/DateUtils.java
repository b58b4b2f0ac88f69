package com.tuya.smart.camera.utils;

/** Part of its module that the tree lacks: the members its callers use. */
public class DateUtils {
    public DateUtils() {
    }
    public static long dateToStemp(String arg0, String arg1, Object arg2) {
        return 0;
    }
    public static String getDatePattern() {
        return null;
    }
    public static Object is24hoursModel(Object arg0) {
        return null;
    }
    public static String parseDateToString(long arg0, String arg1) {
        return null;
    }
}
