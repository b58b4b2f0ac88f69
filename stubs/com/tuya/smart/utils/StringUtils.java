package com.tuya.smart.utils;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class StringUtils {
    public StringUtils() {
    }
    public static boolean isBlank(String arg0) {
        return false;
    }
}
