package com.tuya.smart.photoframe;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class TuyaPhotoFrameSDKManager {
    public TuyaPhotoFrameSDKManager() {
    }
    public static Object Builder() {
        return null;
    }
    public static Object getPhotoFrameSDK() {
        return null;
    }
}
