/*
 * Forms a single bridge between Java and the native remotecmd library for a remote console. The
 * send and request methods forward keys, characters, hot keys, screen-buffer sizes and requests
 * straight to native calls and return their success flags. Native callbacks reach a shared
 * EventListener, which fans them out to the listeners in a static list. The capitalised
 * AddListener and RemoveListener pass listeners to native code. The lower-case add and remove
 * methods only change the Java-side list.
 */
package com.brivatia.sunlogin.plugin.cmdplugin;

import android.graphics.Rect;

import com.brivatia.sunlogin.plugin.JavaPlugin;

import java.util.ArrayList;

public class CmdPluginJni extends JavaPlugin {
    private static ArrayList<ICmdPluginListener> mPluginListeners;
    private static EventListener mEventListener;
    private final String TAG = "AndroidSunlogin";

    static {
        // The library loads when the class is first initialised, before any native method can be
        // called.
        System.loadLibrary("remotecmd");
    }

    private CmdPluginJni() {
    }

    public static final CmdPluginJni getInstance() {
        // Each call builds a new EventListener and registers it natively with a null connector
        // listener, then returns the one shared instance.
        mEventListener = new EventListener();
        LazyHolder.INSTANCE.AddListener(null, mEventListener);
        return LazyHolder.INSTANCE;
    }

    public void AddListener(IConnectorListener listener,
                            ICmdPluginListener pluginListener) {
        nativeCmdPluginAddListener(listener, pluginListener);
    }

    public void RemoveListener(IConnectorListener listener,
                               ICmdPluginListener pluginListener) {
        nativeCmdPluginRemoveListener(listener, pluginListener);
    }

    public boolean RequestScreenBuffer() {
        return nativeRequestScreenBuffer();
    }

    public boolean RequestScreenBufferInfo() {
        return nativeRequestScreenBufferInfo();
    }

    public boolean SendChar(String charValue, int isUniCode) {
        return nativeSendChar(charValue, isUniCode);
    }

    public boolean SendHotKey(String ctrlKey, String hotKey) {
        return nativeSendHotKey(ctrlKey, hotKey);
    }

    public boolean SendInterruptKey() {
        return nativeSendInterruptKey();
    }

    public boolean SendKey(String code, int keyTap) {
        return nativeSendKey(code, keyTap);
    }

    public boolean SendScreenBufferInfo(Rect rect) {
        return nativeSendScreenBufferInfo(rect);
    }

    public boolean SendScreenBufferSize(int width, int height) {
        return nativeSendScreenBufferSize(width, height);
    }

    public boolean addRemoteCmdListener(ICmdPluginListener listener) {
        boolean fg;
        if (listener == null) {
            fg = false;
        } else {
            // The list is created on the first non-null add; ArrayList.add always appends, so
            // adding the same listener twice stores it twice and returns true.
            if (mPluginListeners == null)
                mPluginListeners = new ArrayList<ICmdPluginListener>();
            fg = mPluginListeners.add(listener);
        }
        return fg;
    }

    @Override
    protected long onCreateCxxObject() {
        // Returns the native create result, an int widened to the long handle type.
        return nativeCreateCxxObject();
    }

    private native void nativeCmdPluginAddListener(IConnectorListener listener, ICmdPluginListener pluginListener);

    private native void nativeCmdPluginRemoveListener(IConnectorListener listener, ICmdPluginListener pluginListener);

    private native int nativeCreateCxxObject();

    private native boolean nativeRequestScreenBuffer();

    private native boolean nativeRequestScreenBufferInfo();

    private native boolean nativeSendChar(String charValue, int keyTap);

    private native boolean nativeSendHotKey(String ctrlKey, String hotKey);

    private native boolean nativeSendInterruptKey();

    private native boolean nativeSendKey(String code, int keyTap);

    private native boolean nativeSendScreenBufferInfo(Rect consoleScreenBufferInfo);

    private native boolean nativeSendScreenBufferSize(int width, int height);

    public void removeAllRemoteCmdListener() {
        // Empties the list but keeps it, so later adds reuse the same object.
        if (mPluginListeners != null)
            mPluginListeners.clear();
    }

    public boolean addListener(ICmdPluginListener listener) {
        return addRemoteCmdListener(listener);
    }

    public boolean removeListener(ICmdPluginListener listener) {
        return removeRemoteCmdListener(listener);
    }

    public void removeAllListener() {
        removeAllRemoteCmdListener();
    }

    public boolean removeRemoteCmdListener(ICmdPluginListener listener) {
        boolean fg = false;
        // Returns false for a null listener, a missing list or an unregistered listener; otherwise
        // only the first occurrence is removed, so a listener added twice stays registered once.
        fg = ((listener == null) || (listener == null) || (mPluginListeners == null) || !mPluginListeners
                .contains(listener)) ? false : mPluginListeners.remove(listener);
        return fg;
    }

    /**
     * The JVM initialises this holder once, on the first getInstance call, so construction happens
     * exactly one time.
     */
    private static class LazyHolder {
        private static final CmdPluginJni INSTANCE = new CmdPluginJni();
    }

    // Forwards native callbacks to every registered listener
    static class EventListener implements ICmdPluginListener {
        public boolean onChangeCursor(int a1, int a2, int a3, int a4, int a5,
                                      int a6, int a7, int a8, int a9, int a10, int a11) {
            // Listeners are called from last added to first; with three listeners i runs 2, 1, 0,
            // and with no list it starts at -1 and calls nothing. Their return values are ignored.
            int i = (mPluginListeners == null ? 0 : mPluginListeners.size()) - 1;
            while (i >= 0) {
                mPluginListeners.get(i--).onChangeCursor(a1, a2, a3, a4, a5, a6, a7,
                        a8, a9, a10, a11);
            }
            return false;
        }

        public boolean onChangeScreenBuffer(byte[] bs, long time) {
            int i = (mPluginListeners == null ? 0 : mPluginListeners.size()) - 1;
            while (i >= 0) {
                mPluginListeners.get(i--).onChangeScreenBuffer(bs, time);
            }
            return false;
        }

        public boolean onChangeSize(int a1, int a2, int a3, int a4, int a5,
                                    int a6, int a7, int a8, int a9, int a10, int a11) {
            int i = (mPluginListeners == null ? 0 : mPluginListeners.size()) - 1;
            while (i >= 0) {
                mPluginListeners.get(i--).onChangeSize(a1, a2, a3, a4, a5, a6, a7,
                        a8, a9, a10, a11);
            }
            return false;
        }

        public boolean onConsoleClose() {
            // Console close, connect and disconnect callbacks are not forwarded to the listeners.
            return false;
        }

        public void onPluginConnected() {
        }

        public void onPluginDisconnected() {
        }
    }
}
