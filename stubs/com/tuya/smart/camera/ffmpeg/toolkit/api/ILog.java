package com.tuya.smart.camera.ffmpeg.toolkit.api;

/**
 * Stand-in for the camera SDK's media toolkit logger, which LogWrapper implements (the vendor's code can't be had
 * here).
 */
public interface ILog {
    void d(String tag, String message);
    void e(String tag, String message);
    void e(String tag, String message, Throwable error);
    void i(String tag, String message);
    void v(String tag, String message);
    void w(String tag, String message);
}
