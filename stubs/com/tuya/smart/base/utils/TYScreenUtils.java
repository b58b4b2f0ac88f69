package com.tuya.smart.base.utils;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class TYScreenUtils {
    public TYScreenUtils() {
    }
    public static Object getScreenHeight() {
        return null;
    }
    public static Object getScreenWidth() {
        return null;
    }
}
