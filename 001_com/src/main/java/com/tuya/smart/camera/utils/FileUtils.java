package com.tuya.smart.camera.utils;

/** Part of its module that the tree lacks: the members its callers use. */
public class FileUtils {
    public FileUtils() {
    }
    public static Object delete(Object arg0) {
        return null;
    }
}
