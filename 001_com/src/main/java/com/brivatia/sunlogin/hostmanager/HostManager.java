package com.brivatia.sunlogin.hostmanager;

import com.brivatia.sunlogin.bean.WiFiInfo;

import app.device2.DeviceCache;

/**
 * Java side of the native host manager. The native library calls back into the private jni*
 * methods, which forward to the shared HostManagerJniCallBack.
 */
public class HostManager {
    private static final String TAG = "HostManager";
    /**
     * Java code in this class never reads or writes this field.
     */
    private long mJniObject;
    /**
     * Device types separated by '|' and passed as the filter to native KVM discovery.
     */
    private static final String DEVICE_TYPE_FILTER_KVM = "kvm|ka2|ka3|ka4|ka5|kq2|kq1";

    static {
        // Runs when the class loads, before any native method, static or instance, can be called.
        System.loadLibrary("hostmanager");
    }

    /**
     * Static and shared by all instances. Each constructor replaces it, so the most recently
     * constructed HostManager decides which callback object receives events.
     */
    private static HostManagerJniCallBack mHostManagerJniCallBack = null;

    private native boolean nativeCreateJNIObj();

    private native void nativeDestroyJNIObj();

    private native void nativeDiscovery();

    private native void nativeResetDiscovery();

    private native void nativeStopDiscovery();

    private native void nativeDiscoverKvm(String deviceType);

    private native void nativeKvmGetState(String deviceID);

    private native void nativeKvmTestNetwork(String deviceID);

    private native void nativeKvmChangePwd(String deviceID, String oldPwd, String newPwd);

    private native void nativeKvmVerifyPwd(String deviceID, String password);

    private native void nativeKvmReset(String deviceID, String password);

    private native void nativeKvmSetIP(String deviceID, int type, String IP, String Mask, String Gateway,
                                       String DNS1, String DNS2);

    private native void nativeKvmSetWifi(String deviceID, String BSSID, String SSID, int encryption,
                                         String password);

    private native void nativeKvmScanWifi(String deviceID);

    private native WiFiInfo[] nativeGetAllWifiInfo(String deviceID);

    private native String nativeGetDefaultPassword(String deviceID);

    private native void nativeGetListenPort(String deviceID);

    private native static String nativeGetAuthSecret();

    private native static String nativeGetSendSmsKey();

    private native static String nativeGetExpressLogonSecret();

    private native static String nativeGetSunLightAesKey();

    private native static String nativeGetClientIdAuth();

    private native static String nativeGetOtpCode(String secret, long timeWindow, long timeOffset, int codeDigits);

    /**
     * The native object is created before the callback object is set up.
     */
    public HostManager() {
        CreateJNIObj();
        mHostManagerJniCallBack = new HostManagerJniCallBack();
    }

    private boolean CreateJNIObj() {
        return nativeCreateJNIObj();
    }

    private void DestroyJNIObj() {
        nativeDestroyJNIObj();
    }

    /**
     * Clears the cached KVM devices first, so results from an earlier run do not mix with this
     * one. Only the KVM filter is used for discovery.
     */
    public void Discovery() {
        DeviceCache.clearKvmDevices();
        discoverKvm(DEVICE_TYPE_FILTER_KVM);
    }

    public void StopDiscovery() {
        nativeStopDiscovery();
    }

    public void discoverKvm(String deviceType) {
        nativeDiscoverKvm(deviceType);
    }

    /**
     * Frees the native object only when the garbage collector finalizes this instance, so when
     * that happens is not defined.
     */
    @Override
    public void finalize() {
        DestroyJNIObj();
    }

    /**
     * Static, so it needs only the loaded library, not a HostManager instance.
     */
    public static String getAuthSecret() {
        return nativeGetAuthSecret();
    }

    public static String getSendSmsKey() {
        return nativeGetSendSmsKey();
    }

    public static String getExpressLogonSecret() {
        return nativeGetExpressLogonSecret();
    }

    public static String getSunLightAesKey() {
        return nativeGetSunLightAesKey();
    }

    public static String getClientIdAuth() {
        return nativeGetClientIdAuth();
    }

    public static String getOtpCode(String secret, long timeWindow, long timeOffset, int codeDigits) {
        return nativeGetOtpCode(secret, timeWindow, timeOffset, codeDigits);
    }

    public void kvmGetState(final String deviceID) {
        nativeKvmGetState(deviceID);
    }

    public void kvmTestNetwork(String deviceID) {
        nativeKvmTestNetwork(deviceID);
    }

    public void kvmChangePwd(String deviceID, String oldPwd, String newPwd) {
        nativeKvmChangePwd(deviceID, oldPwd, newPwd);
    }

    public void kvmReset(String deviceId, String password) {
        nativeKvmReset(deviceId, password);
    }

    public void kvmVerifyPwd(String deviceID, String password) {
        nativeKvmVerifyPwd(deviceID, password);
    }

    public void kvmSetIP(String deviceID, int type, String IP, String Mask, String Gateway,
                         String DNS1, String DNS2) {
        nativeKvmSetIP(deviceID, type, IP, Mask, Gateway, DNS1, DNS2);
    }

    public void kvmSetWifi(String deviceID, String BSSID, int encryption,
                           String password) {
        // The SSID is always sent as an empty string. The network is given by BSSID alone.
        nativeKvmSetWifi(deviceID, BSSID, "", encryption, password);
    }

    public void kvmScanWifi(String deviceID) {
        nativeKvmScanWifi(deviceID);
    }

    public WiFiInfo[] getAllWifiInfo(String deviceID) {
        return nativeGetAllWifiInfo(deviceID);
    }

    public String getDefaultPassword(String deviceID) {
        return nativeGetDefaultPassword(deviceID);
    }

    public void getListenPort(String deviceID) {
        nativeGetListenPort(deviceID);
    }

    /**
     * Created lazily if still null. The check and assignment are not synchronized.
     */
    public HostManagerJniCallBack getJniCallBack() {
        if (mHostManagerJniCallBack == null) {
            mHostManagerJniCallBack = new HostManagerJniCallBack();
        }
        return mHostManagerJniCallBack;
    }

    /**
     * Called from native code by name and signature. Renaming any jni* method or changing its
     * parameters breaks the native lookup at runtime, even though no Java code calls it.
     */
    private void jnionKvmChangePwd(String deviceID, int state, int error) {
        getJniCallBack().jnionKvmChangePwd(deviceID, state, error);
    }

    private void jnionKvmTestNetwork(String deviceID, int actiontype, int state, int error) {
        getJniCallBack().jnionKvmTestNetwork(deviceID, actiontype, state, error);
    }

    private void jnionKvmGetState(String deviceID, int actiontype, int state) {
        getJniCallBack().jnionKvmGetState(deviceID, actiontype, state);
    }

    private void jnionKvmReset(String deviceID, int actiontype, int error) {
        getJniCallBack().jnionKvmReset(deviceID, actiontype, error);
    }

    private void jnionKvmVerifyPwd(String deviceID, int actiontype, int error) {
        getJniCallBack().jnionKvmVerifyPwd(deviceID, actiontype, error);
    }

    private void jnionKvmScanWifi(String deviceID, int actiontype, int error) {
        getJniCallBack().jnionKvmScanWifi(deviceID, actiontype, error);
    }

    private void jnionKvmSetWifi(String deviceID, int actiontype, int error) {
        getJniCallBack().jnionKvmSetWifi(deviceID, actiontype, error);
    }

    private void jnionKvmSetIP(String deviceID, int actiontype, int error) {
        getJniCallBack().jnionKvmSetIP(deviceID, actiontype, error);
    }

    private void jniCallNewKvm(String deviceID) {
        getJniCallBack().jniOnCallNewKvm(deviceID);
    }

    private void jnionKvmGetListenPort(String deviceID, int actiontype, int error, String port) {
        getJniCallBack().jnionKvmGetListenPort(deviceID, actiontype, error, port);
    }

    private void jnionKvmDiscover(int error) {
        getJniCallBack().jnionKvmDiscover(error);
    }


    /** Network connect and disconnect events for the older screens (see HostManagerJniCallBack). */
    public interface NetWorkConnectionListener extends HostManagerJniCallBack.NetWorkConnectionListener {
    }

    /** Replaces the earlier connection listener; null stops the notifications. */
    public void setOnNetWorkConnectionListener(HostManagerJniCallBack.NetWorkConnectionListener listener) {
        getJniCallBack().setOnNetWorkConnectionListener(listener);
    }

    // The KVM listener types under the host manager's name, as the screens use them; each has one
    // slot on the callback object, and setting one replaces the previous listener.

    public interface OnKvmSetIPListener extends HostManagerJniCallBack.OnKvmSetIPListener {
    }

    public void setOnKvmSetIPListener(HostManagerJniCallBack.OnKvmSetIPListener listener) {
        getJniCallBack().setOnKvmSetIPListener(listener);
    }

    public interface onKvmTestNetworkListener extends HostManagerJniCallBack.onKvmTestNetworkListener {
    }

    public void setOnKvmTestNetworkListener(HostManagerJniCallBack.onKvmTestNetworkListener listener) {
        getJniCallBack().setOnKvmTestNetworkListener(listener);
    }

    public interface onKvmVerifyPwdListener extends HostManagerJniCallBack.onKvmVerifyPwdListener {
    }

    public void setOnKvmVerifyPwdListener(HostManagerJniCallBack.onKvmVerifyPwdListener listener) {
        getJniCallBack().setOnKvmVerifyPwdListener(listener);
    }

    public interface onKvmChangePwdListener extends HostManagerJniCallBack.onKvmChangePwdListener {
    }

    public void setonKvmChangePwdListener(HostManagerJniCallBack.onKvmChangePwdListener listener) {
        getJniCallBack().setonKvmChangePwdListener(listener);
    }

    public interface onKvmScanWifiListener extends HostManagerJniCallBack.onKvmScanWifiListener {
    }

    public void setOnKvmScanWifiListener(HostManagerJniCallBack.onKvmScanWifiListener listener) {
        getJniCallBack().setOnKvmScanWifiListener(listener);
    }

    public interface onKvmSetWifiListener extends HostManagerJniCallBack.onKvmSetWifiListener {
    }

    public void setOnKvmSetWifiListener(HostManagerJniCallBack.onKvmSetWifiListener listener) {
        getJniCallBack().setOnKvmSetWifiListener(listener);
    }

    public interface onKvmGetListenPortListener extends HostManagerJniCallBack.onKvmGetListenPortListener {
    }

    public void setOnKvmGetListenPortListener(HostManagerJniCallBack.onKvmGetListenPortListener listener) {
        getJniCallBack().setOnKvmGetListenPortListener(listener);
    }

    /** The app's one host manager (the one HostManagerUtils keeps). */
    public static HostManager getInstance() {
        return HostManagerUtils.getInstance().getHostManager();
    }

    /** Old name of removing the KVM Wi-Fi scan listener: clears that listener slot. */
    public void removeOnKvmScanWifiListener(HostManagerJniCallBack.onKvmScanWifiListener listener) {
        getJniCallBack().setOnKvmScanWifiListener(null);
    }

    /** Old name of removing the KVM listen-port listener: clears that listener slot. */
    public void removeOnKvmGetListenPortListener(HostManagerJniCallBack.onKvmGetListenPortListener listener) {
        getJniCallBack().setOnKvmGetListenPortListener(null);
    }

    /** Old name of removing the KVM Wi-Fi setting listener: clears that listener slot. */
    public void removeOnKvmSetWifiListener(HostManagerJniCallBack.onKvmSetWifiListener listener) {
        getJniCallBack().setOnKvmSetWifiListener(null);
    }
}
