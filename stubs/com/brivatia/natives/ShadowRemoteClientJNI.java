package com.brivatia.natives;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for libOraySunloginService (com.brivatia.sunlogin.jni.RemoteClientJNI), the client that lets this
 * phone be viewed. It keeps the config and fast code the Java side sets; its server can't be
 * reached from this machine, so a start or log-in goes from logging in (STATUS_LOGGING) back to offline with an
 * error (jniOnStateChanged), and no viewer ever connects.
 */
@Implements(className = "com.brivatia.sunlogin.jni.RemoteClientJNI", isInAndroidSdk = false)
public class ShadowRemoteClientJNI {

    private static final int STATUS_OFFLINE = 0;
    private static final int STATUS_LOGGING = 2;

    @RealObject
    private Object realClient;

    private final Map<String, String> config = new ConcurrentHashMap<>();
    private volatile int status = STATUS_OFFLINE;
    private volatile int error;
    private String miteBex = "";

    @Implementation
    protected int nativeCreateCxxObject(String configfile) {
        return NativeSupport.newHandle();
    }

    @Implementation
    protected int nativeReleaseCxxObject() {
        return 0;
    }

    @Implementation
    protected void nativeInitSharePreference(String sharpath) {
    }

    @Implementation
    protected int nativeStart() {
        return logIn();
    }

    @Implementation
    protected int nativeLoginWithMac(String mac) {
        return logIn();
    }

    @Implementation
    protected int nativeLoginWithAccount(String username, String password) {
        return logIn();
    }

    @Implementation
    protected int nativeLoginWithLicense(String appkey, String pwd) {
        return logIn();
    }

    @Implementation
    protected int nativeLoginWithCode(String code) {
        return logIn();
    }

    private int logIn() {
        setStatus(0, STATUS_LOGGING);
        setStatus(NativeSupport.CONNECTION_FAILED, STATUS_OFFLINE);
        return 0;
    }

    @Implementation
    protected int nativeStop() {
        setStatus(0, STATUS_OFFLINE);
        return 0;
    }

    @Implementation
    protected int nativeLogout() {
        setStatus(0, STATUS_OFFLINE);
        return 0;
    }

    @Implementation
    protected void nativeCancelLogin() {
        setStatus(0, STATUS_OFFLINE);
    }

    private void setStatus(int error, int status) {
        this.error = error;
        this.status = status;
        NativeSupport.later(() -> NativeSupport.call(realClient, "jniOnStateChanged", error, status));
    }

    /** status[0] the last error, status[1] the state; returns the state. */
    @Implementation
    protected int nativeGetStatus(int[] status) {
        if (status != null && status.length > 1) {
            status[0] = error;
            status[1] = this.status;
        }
        return this.status;
    }

    @Implementation
    protected void nativeSendKeepalive() {
    }

    @Implementation
    protected void nativeSetAccesspwd(String pwd) {
    }

    @Implementation
    protected void nativeSetInitMiteBex(String mitebex) {
        miteBex = mitebex == null ? "" : mitebex;
    }

    @Implementation
    protected String nativeGetMitebex() {
        return miteBex;
    }

    @Implementation
    protected void nativeSetSSLAuth(boolean bSSL) {
    }

    @Implementation
    protected void nativeSetClientId(String clientId) {
    }

    @Implementation
    protected void nativeSetUserAgent(String userAgent) {
    }

    @Implementation
    protected void nativeSetClientInfo(String hostname, String mac, String cpuinfo, String meminfo, String appver,
                                       String os, String language) {
    }

    @Implementation
    protected void nativeISPrivatizationHTTP(boolean bPri) {
    }

    @Implementation
    protected boolean nativeSetConfig(String section, String key, String value) {
        put(section + "." + key, value);
        return true;
    }

    @Implementation
    protected String nativeGetConfig(String section, String key) {
        String value = config.get(section + "." + key);
        return value == null ? "" : value;
    }

    @Implementation
    protected int nativeUpdateInfo(String hostname) {
        return NativeSupport.CONNECTION_FAILED;
    }

    /** No viewer is connected. */
    @Implementation
    protected String nativeGetControlList() {
        return "";
    }

    @Implementation
    protected int nativeDisconnectPlugin(String from, String plugin, int index) {
        return 0;
    }

    private void put(String key, String value) {
        if (value == null) {
            config.remove(key);
        } else {
            config.put(key, value);
        }
    }
}
