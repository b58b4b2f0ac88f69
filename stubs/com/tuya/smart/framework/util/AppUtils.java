package com.tuya.smart.framework.util;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class AppUtils {
    public AppUtils() {
    }
    public static String getApplicationName(Object arg0, Object arg1) {
        return null;
    }
}
