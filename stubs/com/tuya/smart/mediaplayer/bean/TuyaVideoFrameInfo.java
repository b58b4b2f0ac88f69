package com.tuya.smart.mediaplayer.bean;

/**
 * Stand-in for the media player SDK's video frame info that the RTSP player view receives with each frame (the
 * vendor's code can't be had here).
 */
public class TuyaVideoFrameInfo {
    public Object nHeight;
    public Object nWidth;
    public TuyaVideoFrameInfo() {
    }
}
