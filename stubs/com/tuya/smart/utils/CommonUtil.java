package com.tuya.smart.utils;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class CommonUtil {
    public CommonUtil() {
    }
    public static Object initSystemBarColor() {
        return null;
    }
    public static Object initSystemBarColor(Object arg0, Object arg1) {
        return null;
    }
    public static Object initSystemBarColor(Object arg0, Object arg1, Object arg2, Object arg3) {
        return null;
    }
    public static boolean isTimeMode12Hour(Object arg0) {
        return false;
    }
    public static Object setTranslucentStatus(Object arg0, Object arg1) {
        return null;
    }
}
