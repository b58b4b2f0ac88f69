package com.tuya.smart.camera.camerasdk.bean;

/** Stand-in for the smart-home camera (IPC) SDK, which can't be had here: only the members the project calls. */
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
