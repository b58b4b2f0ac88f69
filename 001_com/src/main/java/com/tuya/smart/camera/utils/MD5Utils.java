package com.tuya.smart.camera.utils;

/** Part of its module that the tree lacks: the members its callers use. */
public class MD5Utils {
    public MD5Utils() {
    }
    public static Object str2md5(Object arg0) {
        return null;
    }
}
