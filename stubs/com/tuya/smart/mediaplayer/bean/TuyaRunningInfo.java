package com.tuya.smart.mediaplayer.bean;

/**
 * Stand-in for the media player SDK's running info that the RTSP player view receives (the vendor's code can't be
 * had here).
 */
public class TuyaRunningInfo {
    public TuyaRunningInfo() {
    }
}
