package com.tuya.smart.camera.camerasdk.bean;

/**
 * Stand-in for the camera SDK's video frame info (size, codec, time, key frame) that the monitors receive with
 * each frame (the vendor's code can't be had here).
 */
public class TuyaVideoFrameInfo {
    private long duration;
    private int frameRate;
    private int height;
    private int isKeyFrame;
    private long progress;
    private long timeStamp;
    private int width;
    public int codecId;
    public int nHeight;
    public int nWidth;
    public TuyaVideoFrameInfo() {
    }
    public long getDuration() {
        return duration;
    }
    public int getFrameRate() {
        return frameRate;
    }
    public int getHeight() {
        return height;
    }
    public int getIsKeyFrame() {
        return isKeyFrame;
    }
    public long getProgress() {
        return progress;
    }
    public long getTimeStamp() {
        return timeStamp;
    }
    public int getWidth() {
        return width;
    }
}
