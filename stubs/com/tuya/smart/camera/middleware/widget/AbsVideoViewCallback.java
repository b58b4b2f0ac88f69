package com.tuya.smart.camera.middleware.widget;

/** Stand-in for the smart-home camera (IPC) SDK, which can't be had here: only the members the project calls. */
public interface AbsVideoViewCallback {
    void onCreated(Object arg0);
    void videoViewClick();
}
