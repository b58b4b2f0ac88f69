package com.tuya.smart.photoframe;

import com.tuya.smart.photoframe.api.TuyaPhotoFrameInterface;

/** Stand-in for the P2P file-transfer SDK's entry, which can't be had here: a transfer that never connects. */
public class TuyaPhotoFrameManager {
    public static TuyaPhotoFrameInterface getPhotoFrame() {
        return new TuyaPhotoFrameInterface();
    }
}
