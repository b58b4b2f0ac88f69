package com.tuya.smart.camera.base.utils;

/** Part of its module that the tree lacks: the members its callers use. */
public class MessageUtil {
    public MessageUtil() {
    }
    public static Object getMessage() {
        return null;
    }
    public static Object getMessage(Object arg0, Object arg1) {
        return null;
    }
    public static Object getMessage(Object arg0, Object arg1, Object arg2) {
        return null;
    }
}
