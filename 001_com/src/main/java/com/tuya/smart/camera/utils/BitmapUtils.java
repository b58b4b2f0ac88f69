package com.tuya.smart.camera.utils;

/** Part of its module that the tree lacks: the members its callers use. */
public class BitmapUtils {
    public BitmapUtils() {
    }
    public static Object savePhotoToSDCard(Object arg0, Object arg1, Object arg2) {
        return null;
    }
}
