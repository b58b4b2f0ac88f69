package com.tuya.smart.photoframe;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class TuyaPhotoFrameSDKManager {
    public TuyaPhotoFrameSDKManager() {
    }
    public static TuyaPhotoFrameSDKManager.Builder Builder() {
        return null;
    }
    public int deInitPhotoFrameSDK() {
        return 0;
    }
    public static TuyaPhotoFrameSDKManager getPhotoFrameSDK() {
        return null;
    }
    public int initPhotoFrameSDK(String arg0, Object arg1) {
        return 0;
    }

    public static class Builder {
        public Builder() {
        }
        public void build() {
        }
    }
}
