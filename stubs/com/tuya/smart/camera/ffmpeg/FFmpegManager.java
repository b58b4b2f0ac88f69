package com.tuya.smart.camera.ffmpeg;

/** Stand-in for the smart-home camera (IPC) SDK, which can't be had here: only the members the project calls. */
public class FFmpegManager {
    public FFmpegManager() {
    }
    public static Object Builder() {
        return null;
    }
}
