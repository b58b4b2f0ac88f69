package com.tuya.smart.photoframe.api;

import com.tuya.smart.photoframe.callback.TuyaPhotoFrameListener;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class TuyaPhotoFrameInterface {
    public TuyaPhotoFrameInterface() {
    }
    public int cancelUpDownloadFile() {
        return 0;
    }
    public int connect(String arg0, String arg1, String arg2, String arg3, boolean arg4, String arg5) {
        return 0;
    }
    public void createPhotoFrame(String arg0, TuyaPhotoFrameListener arg1) {
    }
    public void destroyPhotoFrame() {
    }
    public int disconnect() {
        return 0;
    }
    public int startUploadFiles(String arg0, String arg1, String arg2, String arg3) {
        return 0;
    }
}
