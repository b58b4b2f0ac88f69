package com.tuya.smart.camera.ffmpeg.toolkit.api;

/** Stand-in for the smart-home camera (IPC) SDK, which can't be had here: only the members the project calls. */
public interface ILog {
    void d(String arg0, String arg1);
    void e(String arg0, String arg1);
    void e(String arg0, String arg1, Throwable arg2);
    void i(String arg0, String arg1);
    void v(String arg0, String arg1);
    void w(String arg0, String arg1);
}
