package com.tuya.smart.camera.ffmpeg.toolkit.api;

/** Stand-in for the smart-home camera (IPC) SDK, which can't be had here: only the members the project calls. */
public interface ILog {
    void d(String tag, String message);
    void e(String tag, String message);
    void e(String text, String text2, Throwable throwable);
    void i(String tag, String message);
    void v(String tag, String message);
    void w(String tag, String message);
}
