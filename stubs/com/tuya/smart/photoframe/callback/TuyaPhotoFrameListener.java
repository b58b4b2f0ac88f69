package com.tuya.smart.photoframe.callback;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface TuyaPhotoFrameListener {
    void onFileFinished(int value, String text, int value2, int value3);
    void onFileProgress(int value, int value2, String text);
    void onP2pResponse(int value, int value2, String text);
    void onSessionStatusChanged(int value, int value2);
}
