package com.brivatia.natives;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for libplugin_interface (com.brivatia.sunlogin.plugin.JavaPlugin, the base of every remote plugin).
 * The plugin on the remote host can't be reached from this machine: a connect reports CNTS.DISCONNECTED through
 * jniCallOnConnectorOnEvent once for each link the Java side counts on, and to the connector listeners a plugin
 * registered with its native side, so the session is never open. A cancel stops the plugin.
 */
@Implements(className = "com.brivatia.sunlogin.plugin.JavaPlugin", isInAndroidSdk = false)
public class ShadowJavaPlugin {

    /** CNTS.DISCONNECTED */
    static final int DISCONNECTED = 4;

    @RealObject
    protected Object realPlugin;

    /** The connector listeners handed to the native side by the plugin's own add-listener calls. */
    private final List<Object> connectors = new CopyOnWriteArrayList<>();
    private volatile String address = "";

    void addConnector(Object listener) {
        if (listener != null && !connectors.contains(listener)) {
            connectors.add(listener);
        }
    }

    void removeConnector(Object listener) {
        connectors.remove(listener);
    }

    /** Called when a connect has failed; plugins that report it through callbacks of their own answer it. */
    protected void onConnectFailed() {
    }

    /** Called when the plugin is cancelled; plugins whose Java side waits for the stop answer it. */
    protected void onPluginStopped() {
    }

    protected int createCxxObject() {
        return NativeSupport.newHandle();
    }

    @Implementation
    protected void nativeSupportSSL(boolean hasVerify) {
    }

    @Implementation
    protected String nativeGetSession(String account) {
        return "";
    }

    @Implementation
    protected long nativeGetFlowUp() {
        return 0;
    }

    @Implementation
    protected long nativeGetFlowDown() {
        return 0;
    }

    @Implementation
    protected int nativeConnectPlugin(String address, String session, String ip, String ip6, String p2pService,
                                      String p2pSID, boolean isTryForward, String key, boolean forwardFirst,
                                      boolean p2pFirst) {
        this.address = address == null ? "" : address;
        // one event for each link the Java side counts on (JavaPlugin.netFamilyCount, read as JNI code reads a field)
        Object counted = NativeSupport.field(realPlugin, "netFamilyCount");
        int links = counted instanceof Integer ? Math.max(1, (Integer) counted) : 1;
        for (int i = 0; i < links; i++) {
            NativeSupport.later(() -> NativeSupport.call(realPlugin, "jniCallOnConnectorOnEvent", DISCONNECTED,
                    NativeSupport.CONNECTION_FAILED));
        }
        onConnectFailed();
        for (Object listener : connectors) {
            NativeSupport.later(() -> NativeSupport.call(listener, "onStatusChanged", DISCONNECTED,
                    NativeSupport.CONNECTION_FAILED));
        }
        return NativeSupport.CONNECTION_FAILED;
    }

    @Implementation
    protected int nativeDisconnectPlugin() {
        onPluginStopped();
        return 0;
    }

    @Implementation
    protected String nativeGetAddress() {
        return address;
    }

    @Implementation
    protected void Login(String userbase, String session) {
    }

    @Implementation
    protected void Logout() {
    }
}
