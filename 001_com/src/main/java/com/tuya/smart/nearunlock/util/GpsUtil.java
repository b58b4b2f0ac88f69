package com.tuya.smart.nearunlock.util;

/** Part of its module that the tree lacks: the members its callers use. */
public class GpsUtil {
    public GpsUtil() {
    }
    public static boolean isOPen(Object arg0) {
        return false;
    }
}
