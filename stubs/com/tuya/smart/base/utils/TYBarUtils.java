package com.tuya.smart.base.utils;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class TYBarUtils {
    public TYBarUtils() {
    }
    public static Object getStatusBarHeight() {
        return null;
    }
    public static Object setStatusBarColor(Object arg0, Object arg1) {
        return null;
    }
    public static Object setStatusBarLightMode(Object arg0, Object arg1) {
        return null;
    }
    public static Object transparentStatusBar(Object arg0) {
        return null;
    }
}
