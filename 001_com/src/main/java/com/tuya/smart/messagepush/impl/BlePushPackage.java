package com.tuya.smart.messagepush.impl;

/** Part of its module that the tree lacks: the members its callers use. */
public class BlePushPackage {
    public static Object Companion;
    public static final int MUSIC_NEXT = 1;
    public static final int MUSIC_PLAY = 2;
    public static final int MUSIC_PLAY_PAUSE = 3;
    public static final int MUSIC_PREVIOUS = 4;
    public static final int MUSIC_STOP = 5;
    public static final int PHONE = 6;
    public static final int VOLUME_DOWN = 7;
    public static final int VOLUME_UP = 8;
    public BlePushPackage() {
    }
}
