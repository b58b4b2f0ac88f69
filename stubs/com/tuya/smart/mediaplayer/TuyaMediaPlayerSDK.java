package com.tuya.smart.mediaplayer;

/** Stand-in for the smart-home camera (IPC) SDK, which can't be had here: only the members the project calls. */
public class TuyaMediaPlayerSDK {
    public TuyaMediaPlayerSDK() {
    }
    public static void initialize() {
    }
}
