package com.brivatia.natives;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for libhostmanager's host manager (com.brivatia.sunlogin.hostmanager.HostManager): it holds the devices
 * that Host and Stick objects are created for, with the attributes set on them. LAN discovery finds no KVM box on
 * this machine, and every KVM request answers through the jnion* callbacks that the device could not be reached
 * (KVMStatus.ERROR_SEND_FAILED). The account log-on of the older screens fails (its server can't be reached), and
 * pay requests answer that they failed: nothing is paid. The one-time code is computed for real (HMAC-SHA1, as
 * RFC 6238); the library's built-in secrets are not known here and answer empty.
 */
@Implements(className = "com.brivatia.sunlogin.hostmanager.HostManager", isInAndroidSdk = false)
public class ShadowHostManager {

    /** KVMStatus.ERROR_SEND_FAILED: the request could not be sent to the device. */
    static final int KVM_SEND_FAILED = 2;
    private static final int KVM_FAILED = -1;

    @RealObject
    private Object realManager;

    private final Map<String, Map<String, String>> devices = new LinkedHashMap<>();

    /** The attributes of a device of this manager, added when first asked for. */
    Map<String, String> device(String deviceId) {
        synchronized (devices) {
            Map<String, String> attributes = devices.get(deviceId);
            if (attributes == null) {
                attributes = new java.util.concurrent.ConcurrentHashMap<>();
                devices.put(deviceId, attributes);
            }
            return attributes;
        }
    }

    /** The ids of the devices this manager holds, in the order they were added. */
    public List<String> getDeviceIds() {
        synchronized (devices) {
            return new ArrayList<>(devices.keySet());
        }
    }

    @Implementation
    protected boolean nativeCreateJNIObj() {
        return true;
    }

    @Implementation
    protected void nativeDestroyJNIObj() {
        synchronized (devices) {
            devices.clear();
        }
    }

    @Implementation
    protected void nativeDiscovery() {
        discoverKvm();
    }

    @Implementation
    protected void nativeResetDiscovery() {
        discoverKvm();
    }

    @Implementation
    protected void nativeStopDiscovery() {
    }

    @Implementation
    protected void nativeDiscoverKvm(String deviceType) {
        discoverKvm();
    }

    /** No KVM box answers the LAN search from here: the search ends having found none. */
    private void discoverKvm() {
        NativeSupport.later(() -> NativeSupport.call(realManager, "jnionKvmDiscover", 0));
    }

    @Implementation
    protected void nativeKvmGetState(String deviceID) {
        kvmFailed("jnionKvmGetState", deviceID);
    }

    @Implementation
    protected void nativeKvmTestNetwork(String deviceID) {
        NativeSupport.later(() -> NativeSupport.call(realManager, "jnionKvmTestNetwork", deviceID, 0, 0, KVM_SEND_FAILED));
    }

    @Implementation
    protected void nativeKvmChangePwd(String deviceID, String oldPwd, String newPwd) {
        kvmFailed("jnionKvmChangePwd", deviceID);
    }

    @Implementation
    protected void nativeKvmVerifyPwd(String deviceID, String password) {
        kvmFailed("jnionKvmVerifyPwd", deviceID);
    }

    @Implementation
    protected void nativeKvmReset(String deviceID, String password) {
        kvmFailed("jnionKvmReset", deviceID);
    }

    @Implementation
    protected void nativeKvmSetIP(String deviceID, int type, String IP, String Mask, String Gateway, String DNS1, String DNS2) {
        kvmFailed("jnionKvmSetIP", deviceID);
    }

    @Implementation
    protected void nativeKvmSetWifi(String deviceID, String BSSID, String SSID, int encryption, String password) {
        kvmFailed("jnionKvmSetWifi", deviceID);
    }

    @Implementation
    protected void nativeKvmScanWifi(String deviceID) {
        kvmFailed("jnionKvmScanWifi", deviceID);
    }

    @Implementation
    protected void nativeGetListenPort(String deviceID) {
        NativeSupport.later(() -> NativeSupport.call(realManager, "jnionKvmGetListenPort", deviceID, 0, KVM_SEND_FAILED, ""));
    }

    private void kvmFailed(String callback, String deviceID) {
        NativeSupport.later(() -> NativeSupport.call(realManager, callback, deviceID, KVM_FAILED, KVM_SEND_FAILED));
    }

    /** No Wi-Fi scan has reached the device, so it has no networks to list. */
    @Implementation
    protected Object nativeGetAllWifiInfo(String deviceID) {
        return NativeSupport.newArray(realManager, "com.brivatia.sunlogin.bean.WiFiInfo", 0);
    }

    @Implementation
    protected String nativeGetDefaultPassword(String deviceID) {
        return "";
    }

    @Implementation
    protected static String nativeGetAuthSecret() {
        return "";
    }

    @Implementation
    protected static String nativeGetSendSmsKey() {
        return "";
    }

    @Implementation
    protected static String nativeGetExpressLogonSecret() {
        return "";
    }

    @Implementation
    protected static String nativeGetSunLightAesKey() {
        return "";
    }

    @Implementation
    protected static String nativeGetClientIdAuth() {
        return "";
    }

    /**
     * The one-time code of the secret for the current time window: HMAC-SHA1 over the number of windows of
     * timeWindow seconds since timeOffset, truncated to codeDigits digits.
     */
    @Implementation
    protected static String nativeGetOtpCode(String secret, long timeWindow, long timeOffset, int codeDigits) {
        long window = timeWindow > 0 ? timeWindow : 30;
        int digits = codeDigits > 0 && codeDigits <= 9 ? codeDigits : 6;
        long counter = (System.currentTimeMillis() / 1000 - timeOffset) / window;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            byte[] key = (secret == null ? "" : secret).getBytes(StandardCharsets.UTF_8);
            // HMAC pads its key with zeros, so one zero byte is the same key as an empty secret
            mac.init(new SecretKeySpec(key.length > 0 ? key : new byte[1], "HmacSHA1"));
            byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(counter).array());
            int offset = hash[hash.length - 1] & 0x0f;
            int binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16)
                    | ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
            String code = Integer.toString(binary % (int) Math.pow(10, digits));
            while (code.length() < digits) {
                code = "0" + code;
            }
            return code;
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    // The account's host list, as the older screens ask the library for it: the library's server can't be reached
    // from this machine, so the log-on fails (offline, connection failed), no host list or firmware comes, and
    // adding, deleting and updating a host fail. The hosts held are the ones Host objects were created for.

    /** IHostManagerListener.STATUS_OFFLINE and ERROR_CONNECTFAILED */
    private static final int STATUS_OFFLINE = 0;
    private static final int ERROR_CONNECTFAILED = 2;

    @Implementation
    protected void nativeLogon(String account, String password, String customizeId) {
        NativeSupport.later(() -> {
            Object info = NativeSupport.newInstance(realManager, "com.brivatia.sunlogin.hostmanager.bean.LoginInfoBean");
            NativeSupport.call(info, "setStatus", STATUS_OFFLINE);
            NativeSupport.call(info, "setError", ERROR_CONNECTFAILED);
            NativeSupport.call(realManager, "jniCallbackStatusChanged", info);
        });
    }

    @Implementation
    protected void nativeLogout() {
    }

    @Implementation
    protected void nativeRefreshHostList() {
        NativeSupport.later(() -> NativeSupport.call(realManager, "jniCallbackRefreshHostsEnd", false, true));
    }

    @Implementation
    protected void nativeRefreshRecentList() {
        NativeSupport.later(() -> NativeSupport.call(realManager, "jniCallbackRefreshHostsEnd", false, false));
    }

    @Implementation
    protected void nativeAddHost(String name, String desc, int type) {
        NativeSupport.later(() -> NativeSupport.call(realManager, "jniCallbackAddHost", false, ""));
    }

    @Implementation
    protected int nativeDeleteHost(@ClassName("com.brivatia.sunlogin.hostmanager.Host") Object host) {
        NativeSupport.later(() -> NativeSupport.call(realManager, "jniCallbackDeleteHost", host, false, ""));
        return 0;
    }

    @Implementation
    protected void nativeUpdateHost(@ClassName("com.brivatia.sunlogin.hostmanager.Host") Object host) {
        NativeSupport.later(() -> NativeSupport.call(realManager, "jniCallbackUpdateHost", host, false, ""));
    }

    /** Nothing was sent with a log-on. */
    @Implementation
    protected String nativeGetExtInfo(String key) {
        return "";
    }

    /** No new values of the host come from the server. */
    @Implementation
    protected void nativeQueryHost(String remoteId) {
    }

    @Implementation
    protected void nativeGetHostFirwareUpgrade(String typeId) {
        NativeSupport.later(() -> NativeSupport.call(realManager, "jniCallbackGetHostFirwareUpgrade", false, typeId,
                new java.util.HashMap<String, String>()));
    }

    /** The advert-unlocked trial is not granted. */
    @Implementation
    protected void nativeMobileTrailModuleList(String version, String keyCode, String module) {
        NativeSupport.later(() -> NativeSupport.call(realManager, "jniCallbackActivateInfoBack", false));
    }

    // Pay requests: answered through PayManager's jniOn* methods that they failed; nothing is paid or unlocked.

    @Implementation
    protected int GetOrder(String serviceId, int amount, int period) {
        pay("jniOnGetOrder", false, new java.util.HashMap<String, String>(), "");
        return 0;
    }

    @Implementation
    protected int GetPayInfo(String payType) {
        pay("jniOnGetPayInfo", false, new java.util.HashMap<String, String>(), "");
        return 0;
    }

    @Implementation
    protected int GetModuleInfo(String sn) {
        pay("jniOnGetModule", false, new ArrayList<Map<String, String>>(), "");
        return 0;
    }

    @Implementation
    protected List<Map<String, String>> GetModuleInfoImm(String sn) {
        return new ArrayList<>();
    }

    @Implementation
    protected int StartUseModule(String sn, String module) {
        pay("jniOnStartModule", false, "");
        return 0;
    }

    @Implementation
    protected int GetProductInfo() {
        NativeSupport.later(() -> {
            Object payManager = NativeSupport.call(realManager, "getPayManager");
            Object service = NativeSupport.newInstance(realManager, "com.brivatia.sunlogin.hostmanager.PayService",
                    new java.util.HashMap<String, String>());
            NativeSupport.call(payManager, "jniOnGetProductInfo", false, service, "");
        });
        return 0;
    }

    @Implementation
    protected int GetUserPayInfo() {
        pay("jniOnGetUserPayInfo", false, new java.util.HashMap<String, String>(), "");
        return 0;
    }

    @Implementation
    protected Map<String, String> GetUserPayInfoImm() {
        return new java.util.HashMap<>();
    }

    private void pay(String callback, Object... args) {
        NativeSupport.later(() -> NativeSupport.call(NativeSupport.call(realManager, "getPayManager"), callback, args));
    }
}
