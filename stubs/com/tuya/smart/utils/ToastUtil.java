package com.tuya.smart.utils;

/** Stand-in for the module framework's toast helper (the vendor's code can't be had here). */
public class ToastUtil {
    public ToastUtil() {
    }
    public static void shortToast(Object context, Object message) {
    }
    public static void showToast(Object context, Object message) {
    }
}
