package com.tuya.smart.mediaplayer.bean;

/** Stand-in for the smart-home camera (IPC) SDK, which can't be had here: only the members the project calls. */
public class TuyaRunningInfo {
    public TuyaRunningInfo() {
    }
}
