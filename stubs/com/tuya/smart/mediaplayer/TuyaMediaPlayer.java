package com.tuya.smart.mediaplayer;

import com.tuya.smart.mediaplayer.callback.MediaPlayerListener;

/**
 * Stand-in for the camera SDK's LAN stream player (its native ffmpeg player), which can't be had here:
 * no stream opens, so each call that needs one answers the error code NO_PLAYER and no frame arrives.
 */
public class TuyaMediaPlayer {
    /** The error code of every call that needs the native player. */
    public static final int NO_PLAYER = -1;

    private MediaPlayerListener listener;

    public void createMediaPlayer() {
    }

    public void destroyMediaPlayer() {
        listener = null;
    }

    public void regesiterMediaPlayerListener(MediaPlayerListener listener) {
        this.listener = listener;
    }

    public int openStream(String url) {
        return NO_PLAYER;
    }

    /** Starts playing the open stream: with none open, nothing plays. */
    public void startPlay() {
    }

    public int snatShot(String path) {
        return NO_PLAYER;
    }

    public int startRecord(String folder, String videoName, String coverName, int rotation, int audio) {
        return NO_PLAYER;
    }

    public int stopRecord() {
        return NO_PLAYER;
    }
}
