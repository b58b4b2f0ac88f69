package com.tuya.smart.camera.camerasdk.typlayer.callback;

/** Stand-in for the smart-home camera (IPC) SDK, which can't be had here: only the members the project calls. */
public interface ProgressCallBack {
    void onProgress(int arg0, int arg1, int arg2, Object arg3);
}
