/*
 * Connects a remote sound plugin to native code. The native library builds the backing object, and
 * connectSoundPlugin attaches it to the plugin registered under the SOUND2 name. startCapture and
 * stopCapture pass straight to native methods and return their result. Listeners are kept in a
 * list that is created when the first one is added.
 */
package com.brivatia.sunlogin.plugin.remotesound2chat;

import com.brivatia.sunlogin.PluginName;
import com.brivatia.sunlogin.plugin.JavaPlugin;
import com.brivatia.sunlogin.plugin.remotesoundchat.IRemoteSound;
import com.brivatia.sunlogin.plugin.remotesoundchat.IRemoteSoundChatListener;
import com.brivatia.sunlogin.plugin.remotesoundchat.RemoteSoundChatJni;

import java.util.ArrayList;

import app.plugin.PluginParamFactory;

public class RemoteSound2ChatJni extends JavaPlugin implements IRemoteSound {
    private static final String TAG = RemoteSoundChatJni.class.getSimpleName();
    private ArrayList<IRemoteSoundChatListener> mListeners;

    @Override
    public long onCreateCxxObject() {
        // The native side returns an int handle, which is widened to the long that the overridden
        // method declares.
        return nativeCreateCxxObject();
    }

    public RemoteSound2ChatJni() {
    }

    @Override
    public void connectSoundPlugin(PluginParamFactory factory) {
        // A null factory is ignored, so no plugin is connected and no exception is thrown.
        if (factory != null) {
            ConnectPlugin(factory.findPlugin(PluginName.SOUND2.getName()));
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
        // The list is created on the first add, and duplicates are not filtered, so the same
        // listener can be stored twice.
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
        // An absent list or an unknown listener returns false without touching anything;
        // ArrayList.remove drops only the first equal entry.
        if (mListeners == null || !mListeners.contains(listener)) {
            return false;
        }
        return mListeners.remove(listener);
    }

    @Override
    public boolean startCapture() {
        return nativeStartCaptureRemoteSound();
    }

    @Override
    public boolean stopCapture() {
        return nativeStopCaptureRemoteSound();
    }

    private native int nativeCreateCxxObject();

    private native boolean nativeStartCaptureRemoteSound();

    private native boolean nativeStopCaptureRemoteSound();

    static {
        // Both libraries load when the class is initialised, in this order, before any native
        // method can run.
        System.loadLibrary("webrtcaudio");
        System.loadLibrary("soundchat2");
    }
}
