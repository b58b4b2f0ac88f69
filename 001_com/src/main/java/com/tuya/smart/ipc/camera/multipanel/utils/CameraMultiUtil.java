package com.tuya.smart.ipc.camera.multipanel.utils;

/** Part of its module that the tree lacks: the members its callers use. */
public class CameraMultiUtil {
    public CameraMultiUtil() {
    }
    public static Object list(Object arg0, Object arg1) {
        return null;
    }
}
