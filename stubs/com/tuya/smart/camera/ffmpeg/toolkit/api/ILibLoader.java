package com.tuya.smart.camera.ffmpeg.toolkit.api;

/**
 * Stand-in for the camera SDK's media toolkit library loader, which LibLoaderWrapper implements (the vendor's code
 * can't be had here).
 */
public interface ILibLoader {
    void loadLibrary(String libName);
}
