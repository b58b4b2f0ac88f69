package com.tuya.smart.photoframe.api;

import com.tuya.smart.photoframe.TuyaPhotoFrameSDKManager;
import com.tuya.smart.photoframe.callback.TuyaPhotoFrameListener;

/**
 * Stand-in for the P2P file-transfer SDK's session, which can't be had here: no connection is made, so
 * each call answers TuyaPhotoFrameSDKManager.NO_SDK.
 */
public class TuyaPhotoFrameInterface {
    public void createPhotoFrame(String localId, TuyaPhotoFrameListener listener) {
    }

    public int connect(String remoteId, String key, String sessionTag, String turnConfig, boolean xp2pCloud, String extra) {
        return TuyaPhotoFrameSDKManager.NO_SDK;
    }

    public int startUploadFiles(String sessionTag, String files, String remotePath, String extra) {
        return TuyaPhotoFrameSDKManager.NO_SDK;
    }

    public int cancelUpDownloadFile() {
        return TuyaPhotoFrameSDKManager.NO_SDK;
    }

    public int disconnect() {
        return TuyaPhotoFrameSDKManager.NO_SDK;
    }

    public void destroyPhotoFrame() {
    }
}
