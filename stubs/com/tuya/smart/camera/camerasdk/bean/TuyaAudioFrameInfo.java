package com.tuya.smart.camera.camerasdk.bean;

/**
 * Stand-in for the camera SDK's audio frame info that the monitors receive with each PCM frame (the vendor's code
 * can't be had here).
 */
public class TuyaAudioFrameInfo {
    public TuyaAudioFrameInfo() {
    }
}
