package com.tuya.smart.photoframe;

import com.tuya.smart.photoframe.api.TuyaPhotoFrameInterface;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class TuyaPhotoFrameManager {
    public TuyaPhotoFrameManager() {
    }
    public static TuyaPhotoFrameInterface getPhotoFrame() {
        return null;
    }
}
