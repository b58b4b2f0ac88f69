package com.tuya.smart.camera.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;

/** The audio of a camera panel: the phone's audio mode, and the audio focus it takes from music while it plays. */
public class AudioUtils {
    /** Sets the phone's audio mode (AudioManager.MODE_NORMAL, MODE_IN_COMMUNICATION, ...). */
    public static void choiceAudioModel(Context context, int mode) {
        audio(context).setMode(mode);
    }

    /** Takes the audio focus for the panel, so that music pauses while it plays. */
    @SuppressWarnings("deprecation")
    public static void pauseMusic(Context context, OnAudioFocusChangeListener listener) {
        audio(context).requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    /** Gives the audio focus back. */
    @SuppressWarnings("deprecation")
    public static void dispose(Context context, OnAudioFocusChangeListener listener) {
        audio(context).abandonAudioFocus(listener);
    }

    private static AudioManager audio(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
}
