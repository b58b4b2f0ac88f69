package com.tuya.smart.ipc.localphotovideo.utils;

/** Part of its module that the tree lacks: the members its callers use. */
public class DeviceLocalAlbumTools {
    public DeviceLocalAlbumTools() {
    }
    public static Object checkImgAvailable(Object arg0) {
        return null;
    }
    public static Object checkVideoAvailable(Object arg0) {
        return null;
    }
    public static Object deleteLocalFile(Object arg0) {
        return null;
    }
    public static Object getBitmapViaFresco(Object arg0, Object arg1) {
        return null;
    }
    public static Object loadImgViaFresco(Object arg0, Object arg1) {
        return null;
    }
    public static Object parseDuration(Object arg0) {
        return null;
    }
    public Object setCallback(Object arg0) {
        return null;
    }
}
