package com.tuya.smart.camera.utils;

/** Part of its module that the tree lacks: the members its callers use. */
public interface IPCCameraUtils {
    public static String recordPath(Object arg0) {
        return null;
    }
    public static String recordSnapshotPath(Object arg0) {
        return null;
    }
}
