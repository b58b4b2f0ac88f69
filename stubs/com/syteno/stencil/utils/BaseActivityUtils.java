package com.syteno.stencil.utils;

/** Stand-in for the smart-home stencil base library (renamed package), which can't be had here: only the members the project calls. */
public class BaseActivityUtils {
    public BaseActivityUtils() {
    }
    public static Object back(Object arg0, Object arg1) {
        return null;
    }
}
