package com.tuya.smart.camera.utils;

/** Part of its module that the tree lacks: the members its callers use. */
public class SharedPreferencesUtil {
    public SharedPreferencesUtil() {
    }
    public static SharedPreferencesUtil get(Object arg0) {
        return null;
    }
    public static Object set(Object arg0, Object arg1) {
        return null;
    }
}
