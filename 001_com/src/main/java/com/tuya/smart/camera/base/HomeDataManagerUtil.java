package com.tuya.smart.camera.base;

/** Part of its module that the tree lacks: the members its callers use. */
public class HomeDataManagerUtil {
    public HomeDataManagerUtil() {
    }
    public static Object getDataInstance() {
        return null;
    }
}
