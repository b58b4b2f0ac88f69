package com.tuya.smart.camera.utils;

import android.media.AudioManager.OnAudioFocusChangeListener;

/** Part of its module that the tree lacks: the members its callers use. */
public class AudioUtils {
    public AudioUtils() {
    }
    public static void choiceAudioModel(Object arg0, int arg1) {
    }
    public static void dispose(Object arg0, OnAudioFocusChangeListener arg1) {
    }
    public static void pauseMusic(Object arg0, OnAudioFocusChangeListener arg1) {
    }
}
