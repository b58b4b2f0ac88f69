package com.tuya.smart.photoframe;

import com.tuya.smart.photoframe.callback.TuyaPhotoFrameSDKListener;

/**
 * Stand-in for the P2P file-transfer SDK (native), which can't be had here: it can't be set up, so it
 * answers the error code NO_SDK.
 */
public class TuyaPhotoFrameSDKManager {
    /** The error code of every call that needs the native SDK. */
    public static final int NO_SDK = -1;

    private static final TuyaPhotoFrameSDKManager INSTANCE = new TuyaPhotoFrameSDKManager();

    public static Builder Builder() {
        return new Builder();
    }

    public static TuyaPhotoFrameSDKManager getPhotoFrameSDK() {
        return INSTANCE;
    }

    public int initPhotoFrameSDK(String workDir, TuyaPhotoFrameSDKListener listener) {
        return NO_SDK;
    }

    public int deInitPhotoFrameSDK() {
        return NO_SDK;
    }

    /** Sets the SDK up (nothing to set up here). */
    public static class Builder {
        public void build() {
        }
    }
}
