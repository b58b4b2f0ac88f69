/*
 * Connects the first remote sound plugin to native code and hands playback work to the shared
 * AudioTrackUtils player. Capture start and stop go straight to native methods. The public jniCall
 * methods pass audio-track setup, frame data, start and stop to AudioTrackUtils and return 0.
 * pausePlayout does the same for pausing. Deprecated capitalised methods delegate to the same
 * logic as their lower-case counterparts.
 */
package com.brivatia.sunlogin.plugin.remotesoundchat;

import com.brivatia.sunlogin.PluginName;
import com.brivatia.sunlogin.plugin.JavaPlugin;

import java.util.ArrayList;

import app.plugin.PluginParamFactory;

public class RemoteSoundChatJni extends JavaPlugin implements IRemoteSound {
    public final static String TAG = "RemoteSoundChatJni";
    private ArrayList<IRemoteSoundChatListener> mListeners;

    @Override
    public long onCreateCxxObject() {
        return nativeCreateCxxObject();
    }

    public RemoteSoundChatJni() {
    }

    @Override
    public void connectSoundPlugin(PluginParamFactory factory) {
        if (factory != null) {
            // Looks the plugin up under the SOUND name; a null factory leaves it unconnected.
            ConnectPlugin(factory.findPlugin(PluginName.SOUND.getName()));
        }
    }

    @Override
    public void cancelSoundPlugin() {
        CancelPlugin();
    }

    @Override
    public boolean addRemoteSoundChatListener(IRemoteSoundChatListener listener) {
        if (listener == null) {
            return false;
        }
        // Created on the first add; duplicate listeners are kept.
        if (mListeners == null) {
            mListeners = new ArrayList<>();
        }
        return mListeners.add(listener);
    }

    @Override
    public boolean removeRemoteSoundChatListener(IRemoteSoundChatListener listener) {
        if (listener == null) {
            return false;
        }
        if (mListeners == null || !mListeners.contains(listener)) {
            return false;
        }
        return mListeners.remove(listener);
    }

    @Deprecated
    public void AddListener(IRemoteSoundChatListener listener) {
        // The boolean result is dropped, so a caller cannot tell that a null listener was
        // rejected.
        addRemoteSoundChatListener(listener);
    }

    @Deprecated
    public void RemoveListener(IRemoteSoundChatListener listener) {
        removeRemoteSoundChatListener(listener);
    }

    @Override
    public boolean startCapture() {
        return nativeStartCaptureRemoteSound();
    }

    @Override
    public boolean stopCapture() {
        return nativeStopCaptureRemoteSound();
    }

    @Deprecated
    public boolean StartCapture() {
        // Calls the same native method as startCapture.
        return nativeStartCaptureRemoteSound();
    }

    @Deprecated
    public boolean StopCapture() {
        return nativeStopCaptureRemoteSound();
    }

    private native int nativeCreateCxxObject();

    private native boolean nativeStartCaptureRemoteSound();

    private native boolean nativeStopCaptureRemoteSound();

    public int jniCallStartPlayOut() {
        // Returns 0 whatever happens; a playback failure appears only in the log.
        AudioTrackUtils.getInstance().startPlay();
        return 0;
    }

    public int jniCallStopPlayOut() {
        AudioTrackUtils.getInstance().stopPlay();
        return 0;
    }

    public boolean jniCallUseAudioTrack() {
        // AudioTrackUtils answers true in every case.
        return AudioTrackUtils.getInstance().useAudioTrack();
    }

    public int jniCallInitAudioTrack(int channelLayout, int samples, int bits) {
        // Arguments map to channel count, sample rate and bit depth, in that order.
        AudioTrackUtils.getInstance().initAudioTrack(channelLayout, samples, bits);
        return 0;
    }

    public void jniCallDecodeFrame(int dataSize, byte[] data) {
        // The frame joins the shared queue, which keeps only the newest 50.
        AudioTrackUtils.getInstance().decodeFrame(dataSize, data);
        return;
    }

    public int pausePlayout() {
        // Only pauses, so the thread and queued frames remain and startPlay resumes playback.
        AudioTrackUtils.getInstance().pausePlay();
        return 0;
    }

    static {
        // The native library loads on class initialisation, before any native method is used.
        System.loadLibrary("soundchat");
    }
}
