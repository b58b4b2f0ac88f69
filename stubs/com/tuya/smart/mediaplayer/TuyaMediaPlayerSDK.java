package com.tuya.smart.mediaplayer;

/**
 * Stand-in for the media player SDK's set-up that the RTSP player view runs first (the vendor's code can't be had
 * here).
 */
public class TuyaMediaPlayerSDK {
    public TuyaMediaPlayerSDK() {
    }
    public static void initialize() {
    }
}
