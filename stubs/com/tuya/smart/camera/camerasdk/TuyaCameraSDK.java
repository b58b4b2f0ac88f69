package com.tuya.smart.camera.camerasdk;

/** Stand-in for the smart-home camera (IPC) SDK, which can't be had here: only the members the project calls. */
public class TuyaCameraSDK {
    public TuyaCameraSDK() {
    }
    public static Object genMp4Thumbnail(Object arg0, Object arg1) {
        return null;
    }
}
