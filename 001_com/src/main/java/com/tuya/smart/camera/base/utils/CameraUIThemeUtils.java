package com.tuya.smart.camera.base.utils;

/** Part of its module that the tree lacks: the members its callers use. */
public class CameraUIThemeUtils {
    public CameraUIThemeUtils() {
    }
    public static String getCurrentThemeId() {
        return null;
    }
    public static int getCurrentThemeResId() {
        return 0;
    }
}
