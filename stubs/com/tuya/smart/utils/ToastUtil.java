package com.tuya.smart.utils;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class ToastUtil {
    public ToastUtil() {
    }
    public static void shortToast(Object value, Object value2) {
    }
    public static void showToast(Object value, Object value2) {
    }
}
