package com.tuya.smart.photoframe.callback;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface TuyaPhotoFrameListener {
    void onFileFinished(int arg0, String arg1, int arg2, int arg3);
    void onFileProgress(int arg0, int arg1, String arg2);
    void onP2pResponse(int arg0, int arg1, String arg2);
    void onSessionStatusChanged(int arg0, int arg1);
}
