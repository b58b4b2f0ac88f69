package com.tuya.smart.uispecs.component.util;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class TimeTransferUtils {
    public TimeTransferUtils() {
    }
    public static Object judgeDay() {
        return null;
    }
    public static Object twentyfourTo12() {
        return null;
    }
}
