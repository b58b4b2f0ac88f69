package com.tuya.smart.camera.ffmpeg.toolkit.api;

/** Stand-in for the smart-home camera (IPC) SDK, which can't be had here: only the members the project calls. */
public interface ILibLoader {
    void loadLibrary(String text);
}
