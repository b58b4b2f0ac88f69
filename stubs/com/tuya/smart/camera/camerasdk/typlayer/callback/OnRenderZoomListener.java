package com.tuya.smart.camera.camerasdk.typlayer.callback;

/** Stand-in for the smart-home camera (IPC) SDK, which can't be had here: only the members the project calls. */
public interface OnRenderZoomListener {
    void onZoomFree(float arg0, float arg1);
}
