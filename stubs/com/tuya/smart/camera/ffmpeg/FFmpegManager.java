package com.tuya.smart.camera.ffmpeg;

/** Stand-in for the camera SDK's ffmpeg setup (native), which can't be had here: the log and library loader it is given are kept; nothing loads. */
public class FFmpegManager {
    public static Builder Builder() {
        return new Builder();
    }

    public static class Builder {
        private Object log;
        private Object libLoader;

        public Builder setILog(Object log) {
            this.log = log;
            return this;
        }

        public Builder setILibLoader(Object libLoader) {
            this.libLoader = libLoader;
            return this;
        }

        public void build() {
        }
    }
}
