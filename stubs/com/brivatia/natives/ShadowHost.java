package com.brivatia.natives;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for libhostmanager's per-host object (com.brivatia.sunlogin.hostmanager.Host): the host's attributes
 * are those of its device in the host manager it was created on, as set through the Java side. The remote host
 * can't be reached from this machine, so a log-on, restart, shutdown, wake-up or configuration request answers
 * through the jniCallback* methods that it failed (ErrorStatus.ERROR_CONNECTION_FAILED), and the host stays logged out.
 */
@Implements(className = "com.brivatia.sunlogin.hostmanager.Host", isInAndroidSdk = false)
public class ShadowHost {

    @RealObject
    private Object realHost;

    private Map<String, String> attributes = new ConcurrentHashMap<>();

    @Implementation
    protected boolean nativeOnCreate(@ClassName("com.brivatia.sunlogin.hostmanager.HostManager") Object hostManager,
                                     String hostId) {
        if (hostManager != null && hostId != null) {
            attributes = ((ShadowHostManager) Shadow.extract(hostManager)).device(hostId);
        }
        return true;
    }

    @Implementation
    protected boolean nativeOnDestroy() {
        return true;
    }

    @Implementation
    protected String getAddr() {
        return value("remoteaddr");
    }

    @Implementation
    protected String nativeAttribute(String key) {
        return value(key);
    }

    @Implementation
    protected void nativeModAttribute(String key, String value) {
        put(key, value);
    }

    @Implementation
    protected String nativeLanAttribute(String key) {
        return value("lan." + key);
    }

    @Implementation
    protected String nativeEnvAttribute(String key) {
        return value("env." + key);
    }

    @Implementation
    protected void nativeModEnvAttribute(String key, String value) {
        put("env." + key, value);
    }

    @Implementation
    protected String nativePluginAttribute(String key) {
        return value("plugin." + key);
    }

    @Implementation
    protected String nativeKvmConfigAttribute(String key) {
        return value("kvmconfig." + key);
    }

    /** The request is sent; the device can't be reached, so its configuration doesn't come. */
    @Implementation
    protected boolean nativeGetConfig() {
        NativeSupport.later(() -> NativeSupport.call(realHost, "jniCallbackGetConfig", false, "", ""));
        return true;
    }

    @Implementation
    protected boolean nativeSetConfig(String config) {
        NativeSupport.later(() -> NativeSupport.call(realHost, "jniCallbackSetConfig", false, ""));
        return true;
    }

    @Implementation
    protected boolean nativeLogon(String pid, String pwd) {
        failed("jniCallbackLogon");
        return true;
    }

    @Implementation
    protected boolean nativeDirectLogon(String localAddr, String session, String key, String koid, String uid) {
        failed("jniCallbackLogon");
        return true;
    }

    @Implementation
    protected boolean nativeExpressLogon(String localAddr, String hpcCookie, String control_ck, String proxyPassword,
                                         String password, String macAddress, String osVersion, String appVersion,
                                         String token, String deviceCode, String productId, String deviceId) {
        failed("jniCallbackLogonExpress");
        return true;
    }

    /** The first argument is read on the Java side as an error flag (HostJniCallBack.jniCallbackLogonServer). */
    @Implementation
    protected void nativeLogonServer() {
        NativeSupport.later(() -> NativeSupport.call(realHost, "jniCallBackLoginServer", true, NativeSupport.CONNECTION_FAILED));
    }

    private void failed(String callback) {
        NativeSupport.later(() -> NativeSupport.call(realHost, callback, false, NativeSupport.CONNECTION_FAILED, ""));
    }

    @Implementation
    protected void logout() {
    }

    @Implementation
    protected boolean isLogged() {
        return false;
    }

    @Implementation
    protected String getSession() {
        return "";
    }

    @Implementation
    protected String nativeGetDirectSession(String vc, String role) {
        return "";
    }

    @Implementation
    protected String nativeGetSlsvrCookie() {
        return "";
    }

    @Implementation
    protected int getLogonType() {
        return 0;
    }

    @Implementation
    protected int nativeGetLoginStep() {
        return 0;
    }

    @Implementation
    protected String natvieGetDefaultassword(String localAddr) {
        return "";
    }

    @Implementation
    protected int nativeRestart() {
        return completed("jniCallbackRestartCompleted");
    }

    @Implementation
    protected int nativeDirectRestart(String localAddr, String session, String key, String koid) {
        return completed("jniCallbackRestartCompleted");
    }

    @Implementation
    protected int nativeShutdown() {
        return completed("jniCallbackShutdownCompleted");
    }

    @Implementation
    protected int nativeDirectShutdown(String localAddr, String session, String key, String koid) {
        return completed("jniCallbackShutdownCompleted");
    }

    private int completed(String callback) {
        NativeSupport.later(() -> NativeSupport.call(realHost, callback, false, ""));
        return 0;
    }

    @Implementation
    protected boolean isSupprotWakeup() {
        return false;
    }

    @Implementation
    protected boolean isWakeupRequirePassword() {
        return false;
    }

    @Implementation
    protected void nativeTurnon(String localAddr) {
        NativeSupport.later(() -> NativeSupport.call(realHost, "jniCallbackTurnon", NativeSupport.CONNECTION_FAILED));
    }

    private String value(String key) {
        return key == null ? null : attributes.get(key);
    }

    private void put(String key, String value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            attributes.remove(key);
        } else {
            attributes.put(key, value);
        }
    }
}
