package com.tuya.smart.camera.ffmpeg;

/** Stand-in for the smart-home camera (IPC) SDK, which can't be had here: only the members the project calls. */
public class FFmpegManager {
    public FFmpegManager() {
    }
    public static FFmpegManager.Builder Builder() {
        return null;
    }

    public static class Builder {
        public Builder() {
        }
        public void build() {
        }
        public FFmpegManager.Builder setILibLoader(Object arg0) {
            return null;
        }
        public FFmpegManager.Builder setILog(Object arg0) {
            return null;
        }
    }
}
