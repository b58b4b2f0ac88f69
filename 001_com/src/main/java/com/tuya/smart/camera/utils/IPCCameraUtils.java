package com.tuya.smart.camera.utils;

/** Part of its module that the tree lacks: the members its callers use. */
public interface IPCCameraUtils {
    int DOWNLOAD_PATH = 1;
    public static Object drivingRecorderOriginPath(Object arg0) {
        return null;
    }
    public static Object drivingRecorderThumbnailPath(Object arg0) {
        return null;
    }
    public static Object drivingRecorderVideoCoverPath(Object arg0) {
        return null;
    }
    public static String getCachePath(Object arg0, Object arg1) {
        return null;
    }
    public static String recordPath(Object arg0) {
        return null;
    }
    public static String recordSnapshotPath(Object arg0) {
        return null;
    }
}
