package com.tuya.smart.base.utils;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class TYSizeUtils {
    public TYSizeUtils() {
    }
    public static Object dip2px(Object arg0, Object arg1) {
        return null;
    }
}
