package com.tuya.smart.mediaplayer;

import com.tuya.smart.mediaplayer.callback.MediaPlayerListener;

/** Stand-in for the smart-home camera (IPC) SDK, which can't be had here: only the members the project calls. */
public class TuyaMediaPlayer {
    public TuyaMediaPlayer() {
    }
    public void createMediaPlayer() {
    }
    public void destroyMediaPlayer() {
    }
    public int openStream(String arg0) {
        return 0;
    }
    public void regesiterMediaPlayerListener(MediaPlayerListener arg0) {
    }
    public int snatShot(String arg0) {
        return 0;
    }
    public void startPlay() {
    }
    public int startRecord(String arg0, String arg1, String arg2, int arg3, int arg4) {
        return 0;
    }
    public int stopRecord() {
        return 0;
    }
}
