package com.tuya.smart.utils;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class DensityUtil {
    public DensityUtil() {
    }
    public static Object dip2px(Object arg0, Object arg1) {
        return null;
    }
    public static boolean isPad(Object arg0) {
        return false;
    }
}
