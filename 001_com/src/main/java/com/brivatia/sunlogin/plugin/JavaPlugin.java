/*
 * Base class that drives a native plugin connection and relays its status to Java listeners.
 * Construction sets the native SSL mode from the host config. ConnectPlugin starts the native
 * connect on a network pool thread. Native code reports each event through
 * jniCallOnConnectorOnEvent, which posts a message. onDispatchMessage then passes the message to
 * onConnectorOnEvent. There, isConnected and netFamilyCount are updated, and DISCONNECTED is held
 * back until every tried network family has dropped. The remaining events go to connector
 * listeners.
 */
package com.brivatia.sunlogin.plugin;

import android.os.Message;

import com.brivatia.sunlogin.bean.PluginParam;
import com.brivatia.sunlogin.jni.JavaCxxManager;

import app.util.AppContext;
import app.util.HostConfig;
import app.util.MmkvPreferences;
import app.util.RemoteFlowStats;
import app.util.ThreadPoolManager;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class JavaPlugin extends JavaCxxManager {
    private final static String TAG = "JavaPlugin";
    private final static int MSG_ID_CONNECTEVENT = 1000;

    private ArrayList<IAcceptorListener> mAcceptorListeners;
    private ArrayList<IConnectorListener> mConnectorListeners;

    private native void nativeSupportSSL(boolean hasVerify);

    public native String nativeGetSession(String account);
    public native long nativeGetFlowUp();
    public native long nativeGetFlowDown();

    public native int nativeConnectPlugin(String address, String session, String ip, String ip6, String p2pService, String p2pSID, boolean isTryForward, String key, boolean forwardFirst, boolean p2pFirst);
    public native int nativeDisconnectPlugin();
    public native String nativeGetAddress();
    public native void Login(String userbase, String session);
    public native void Logout();

    static {
        // Loads the native library when the class is initialized, so it is in place before any
        // native method runs.
        System.loadLibrary("plugin_interface");
    }

    /**
     * With a custom host, SSL verification follows isHostOverride; otherwise SSL without
     * verification is turned on only if "config_host_ssl" is stored as true, and with neither,
     * nativeSupportSSL is not called.
     */
    public JavaPlugin() {
        onWeakCxxRef();
        if (HostConfig.isCustomHostEnabled()) {
            nativeSupportSSL(HostConfig.isHostOverride());
        } else if (MmkvPreferences.getBoolean2("config_host_ssl", false, AppContext.getContext())) {
            nativeSupportSSL(false);
        }
    }

    /**
     * Clears the connected flag before the native call, so isConnected() reads false even if the
     * disconnect fails; returns true only when the native result is 0.
     */
    public boolean CancelPlugin(){
        isConnected.set(false);
        return nativeDisconnectPlugin() == 0;
    }

    public boolean disconnectPlugin() {
        return CancelPlugin();
    }
    /**
     * Connects to the plugin at a full plugin address (host address plus plugin path, e.g.
     * ".../soundv1") with the host session, without P2P details. The connection is made in the
     * background; true means it was started, and the outcome arrives as connector events.
     */
    public boolean connectPlugin(String address, String session) {
        if (address == null || session == null) {
            return false;
        }
        PluginParam param = new PluginParam();
        param.setAddress(address);
        param.setSession(session);
        param.setRemoteIp("");
        param.setRemoteIp6("");
        param.setP2pService("");
        param.setP2pSid("");
        param.setAesKey("");
        // Empty strings, not nulls, fill the P2P and IP fields.
        ConnectPlugin(param);
        return true;
    }

    /**
     * Returns at once, and the native connect's result is discarded; netFamily 3 sets the counter
     * to 2, so two disconnect events are needed before DISCONNECTED reaches listeners. Forwarding
     * is tried unless it is the sound plugin.
     */
    public void ConnectPlugin(PluginParam param) {
        RemoteFlowStats.getInstance().setNetType(param.getAddress());
        RemoteFlowStats.getInstance().setLanType(param.getRemoteIp());
        netFamily = param.getNetFamily();
        if (3 == netFamily) {
            netFamilyCount = 2;
        } else {
            netFamilyCount = 1;
        }

        ThreadPoolManager.getNetworkPool().execute(() ->
                nativeConnectPlugin(param.getAddress(), param.getSession(), param.getRemoteIp(),
                        param.getRemoteIp6(), param.getP2pService(), param.getP2pSid(), !param.isSoundPlugin(),
                        param.getAesKey(), param.isIp6_forward_first(), param.isIp6_p2p_first()));
    }

    /**
     * Created lazily on first use; the add and remove methods go through these getters.
     */
    private ArrayList<IAcceptorListener> getAcceptorListeners() {
        if (mAcceptorListeners == null) {
            mAcceptorListeners = new ArrayList<>();
        }
        return mAcceptorListeners;
    }

    private ArrayList<IConnectorListener> getConnectorListeners() {
        if (mConnectorListeners == null) {
            mConnectorListeners = new ArrayList<>();
        }
        return mConnectorListeners;
    }

    // Used by native code to resolve PluginUtil.
    private static Class<?> jniGetPluginUtil() {
        return PluginUtil.class;
    }

    @Override
    public void finalize() {
        super.finalize();
    }

    /**
     * Divides in double and truncates, so 2999 becomes 2.
     */
    public long getFlowUp() {
        return (long) (nativeGetFlowUp() * 1.0 / 1000);
    }

    public long getFlowDown() {
        return (long) (nativeGetFlowDown() * 1.0 / 1000);
    }

    public interface IAcceptorListener {
        void connnect();

        void disconnect();

        void loginok();

        void loginfail();

    }

    public interface IConnectorListener extends com.brivatia.sunlogin.jni.IConnectorListener {
    }

    /**
     * Null or already-registered listeners are rejected with false; the remove methods likewise
     * return false for null or unknown listeners.
     */
    public boolean addAcceptorListener(IAcceptorListener listener) {
        if (listener != null && !getAcceptorListeners().contains(listener)) {
            return getAcceptorListeners().add(listener);
        }
        return false;
    }

    public boolean addConnectorListener(IConnectorListener listener) {
        if (listener != null && !getConnectorListeners().contains(listener)) {
            return getConnectorListeners().add(listener);
        }
        return false;
    }

    public boolean removeAcceptorListener(IAcceptorListener listener) {
        if (listener != null && getAcceptorListeners().contains(listener)) {
            return getAcceptorListeners().remove(listener);
        }
        return false;
    }

    public boolean removeConnectorListener(IConnectorListener listener) {
        if (listener != null && getConnectorListeners().contains(listener)) {
            return getConnectorListeners().remove(listener);
        }
        return false;
    }

    /**
     * Same as removeAllConnectorListener: both clear only connector listeners, and acceptor
     * listeners are kept.
     */
    public void removeAllConnectedListener() {
        getConnectorListeners().clear();
    }

    public void removeAllConnectorListener() {
        getConnectorListeners().clear();
    }

    public boolean isConnected() {
        return isConnected.get();
    }

    private int netFamily;
    /**
     * Number of network families still expected to report a disconnect.
     */
    private int netFamilyCount;
    private AtomicBoolean isConnected = new AtomicBoolean(false);


    /**
     * Packs flag and reason into the message's arg1 and arg2, so listeners run when the message is
     * dispatched, not inside this native callback.
     */
    public void jniCallOnConnectorOnEvent(int flag, int reason) {
        postMainThread(MSG_ID_CONNECTEVENT, flag, reason, null);
    }

    /**
     * 返回true是全部断开，false：还有网络在连接
     */
    private boolean isDisconnectedAll() {
        // Pre-decrements: from 2, the first disconnect leaves 1 (false) and the second leaves 0
        // (true); extra events push it below 0 and still return true.
        return --netFamilyCount <= 0;
    }

    public void onConnected(){
        isConnected.set(true);
        // After a connect, one disconnect is enough to report DISCONNECTED.
        netFamilyCount = 1;
    }

    public void onDisconnected(){
        isConnected.set(false);
    }

    private void onConnectorOnEvent(int flag, int reason) {
        if (CNTS.CONNECTED == flag) {
           onConnected();
        }

        // Flags 4 and 14 both count down; the last one is reported as DISCONNECTED, and earlier
        // ones are dropped without reaching listeners.
        if (CNTS.DISCONNECTED == flag || 14 == flag) {
            if (isDisconnectedAll()) {
                flag = CNTS.DISCONNECTED;
                onDisconnected();
            } else {
                return;
            }
        }

        // Flag 52 reaches listeners as FWD_DISCONNECT only when netFamily is 2; otherwise it is
        // dropped.
        if (flag == 52) {
            if (netFamily != 2) return;
            flag = CNTS.FWD_DISCONNECT;
        }

        int len = mConnectorListeners == null ? 0 : mConnectorListeners.size();
        // Walking backwards lets a listener remove itself in its callback without shifting the
        // entries still to be visited.
        for (int i = len - 1; i >= 0; --i) {
            IConnectorListener listener = mConnectorListeners == null ? null : mConnectorListeners.get(i);
            if (listener != null) {
                listener.onStatusChanged(flag, reason);
            }
        }
    }

    @Override
    public boolean onDispatchMessage(Message msg) {
        if (MSG_ID_CONNECTEVENT == msg.what) {
            onConnectorOnEvent(msg.arg1, msg.arg2);
            return true;
        }
        // Any other message id goes to the superclass handler.
        return super.onDispatchMessage(msg);
    }
}
