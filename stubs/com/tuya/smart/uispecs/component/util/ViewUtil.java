package com.tuya.smart.uispecs.component.util;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class ViewUtil {
    public ViewUtil() {
    }
    public static void preventRepeatedClick(Object arg0, Object arg1) {
    }
}
