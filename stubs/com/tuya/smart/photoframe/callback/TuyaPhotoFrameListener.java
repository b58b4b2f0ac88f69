package com.tuya.smart.photoframe.callback;

/**
 * Stand-in for the photo frame SDK's listener of file transfers and P2P sessions (P2PSdkManager) (the vendor's
 * code can't be had here).
 */
public interface TuyaPhotoFrameListener {
    void onFileFinished(int event, String sourcePath, int index, int errorCode);
    void onFileProgress(int event, int progress, String sourcePath);
    void onP2pResponse(int event, int errorCode, String message);
    void onSessionStatusChanged(int sessionId, int state);
}
