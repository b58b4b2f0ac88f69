package com.brivatia.sunlogin.hostmanager;

import android.os.Handler;
import android.os.Looper;

import com.brivatia.sunlogin.bean.WiFiInfo;
import com.brivatia.sunlogin.hostmanager.bean.LoginInfoBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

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

    // The account's host list, as the older screens use it. The native side logs the account on,
    // fetches the host list and adds, deletes and updates hosts on the server; it answers through
    // the jniCallback* methods below, which hand each result on the main thread to the listeners
    // registered here.

    private native void nativeLogon(String account, String password, String customizeId);

    private native void nativeRefreshHostList();

    private native void nativeRefreshRecentList();

    private native void nativeAddHost(String name, String desc, int type);

    private native int nativeDeleteHost(Host host);

    private native void nativeUpdateHost(Host host);

    private native String nativeGetExtInfo(String key);

    /** Result of addHost: on success the second value is the new host's key code, else the error. */
    public interface IOnAddHostListener {
        void onAddHost(boolean success, String keyCodeOrError);
    }

    public interface IOnDeleteHostListener {
        void onDeleteHost(Host host, boolean success, String error);
    }

    public interface IOnUpdateHostListener {
        void onUpdateHost(Host host, boolean success, String error);
    }

    /** Told when a host turns up between two refreshes, so the list on screen can be reloaded. */
    public interface AutoRefreshListener {
        void refresh();
    }

    private final Map<String, Host> mHosts = new LinkedHashMap<>();
    private final List<IHostManagerListener> mListeners = new CopyOnWriteArrayList<>();
    private final List<IOnAddHostListener> mOnAddHostListeners = new CopyOnWriteArrayList<>();
    private final List<IOnDeleteHostListener> mOnDeleteHostListeners = new CopyOnWriteArrayList<>();
    private final List<IOnUpdateHostListener> mOnUpdateHostListeners = new CopyOnWriteArrayList<>();
    private AutoRefreshListener mAutoRefreshListener;
    private final Handler mHostListHandler = new Handler(Looper.getMainLooper());

    /** The answer comes to the listeners' onStatusChanged. An empty customizeId stands for none. */
    public void Logon(String account, String password, String customizeId) {
        nativeLogon(account, password, customizeId == null ? "" : customizeId);
    }

    /** New hosts come to onNewHost, then the end to onRefreshHostsEnd. */
    public void RefreshHostList() {
        nativeRefreshHostList();
    }

    public void RefreshRecentList() {
        nativeRefreshRecentList();
    }

    /** Every host held: the account's and those found on the LAN. */
    public Host[] GetAllHosts() {
        synchronized (mHosts) {
            return mHosts.values().toArray(new Host[0]);
        }
    }

    public Host[] GetLanHosts() {
        List<Host> lanHosts = new ArrayList<>();
        for (Host host : GetAllHosts()) {
            if (host.isLan()) {
                lanHosts.add(host);
            }
        }
        return lanHosts.toArray(new Host[0]);
    }

    public void addHost(String name, String desc, int type) {
        nativeAddHost(name, desc, type);
    }

    /** 0 when the request was sent; the answer comes to the IOnDeleteHostListeners. */
    public int deleteHost(Host host) {
        return nativeDeleteHost(host);
    }

    /** Sends the host's name and remark, as set on it, to the server. */
    public void updateHost(Host host) {
        nativeUpdateHost(host);
    }

    /** A value the server sent with the log-on (for example the avatar type). */
    public String getExtInfo(String key) {
        return nativeGetExtInfo(key);
    }

    public void addListener(IHostManagerListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(IHostManagerListener listener) {
        mListeners.remove(listener);
    }

    public void removeAllListener() {
        mListeners.clear();
    }

    public void addOnAddHostListener(IOnAddHostListener listener) {
        if (listener != null && !mOnAddHostListeners.contains(listener)) {
            mOnAddHostListeners.add(listener);
        }
    }

    public void removeOnAddHostListener(IOnAddHostListener listener) {
        mOnAddHostListeners.remove(listener);
    }

    public void addOnDeleteHostListener(IOnDeleteHostListener listener) {
        if (listener != null && !mOnDeleteHostListeners.contains(listener)) {
            mOnDeleteHostListeners.add(listener);
        }
    }

    public void removeOnDeleteHostListener(IOnDeleteHostListener listener) {
        mOnDeleteHostListeners.remove(listener);
    }

    public void addOnUpdateHostListener(IOnUpdateHostListener listener) {
        if (listener != null && !mOnUpdateHostListeners.contains(listener)) {
            mOnUpdateHostListeners.add(listener);
        }
    }

    public void removeOnUpdateHostListener(IOnUpdateHostListener listener) {
        mOnUpdateHostListeners.remove(listener);
    }

    /** One slot: a new listener replaces the previous one. */
    public void setOnAutoRefreshListener(AutoRefreshListener listener) {
        mAutoRefreshListener = listener;
    }

    /** Old name of removing the KVM network-test listener: clears that listener slot. */
    public void removeOnKvmTestNetworkListener(HostManagerJniCallBack.onKvmTestNetworkListener listener) {
        getJniCallBack().setOnKvmTestNetworkListener(null);
    }

    // Called from native code by name and signature, like the jni* methods above.

    private void jniCallbackStatusChanged(final LoginInfoBean info) {
        mHostListHandler.post(() -> {
            for (IHostManagerListener listener : mListeners) {
                listener.onStatusChanged(HostManager.this, info);
            }
        });
    }

    /** A host of the account or of the LAN: held under its id, told to the listeners once. */
    private void jniCallbackNewHost(final String hostId) {
        final Host host;
        synchronized (mHosts) {
            if (mHosts.containsKey(hostId)) {
                return;
            }
            host = new Host(this, hostId);
            mHosts.put(hostId, host);
        }
        mHostListHandler.post(() -> {
            for (IHostManagerListener listener : mListeners) {
                listener.onNewHost(HostManager.this, host);
            }
            if (mAutoRefreshListener != null) {
                mAutoRefreshListener.refresh();
            }
        });
    }

    private void jniCallbackRefreshHostsEnd(final boolean success, final boolean isRemote) {
        mHostListHandler.post(() -> {
            for (IHostManagerListener listener : mListeners) {
                listener.onRefreshHostsEnd(HostManager.this, success, isRemote);
            }
        });
    }

    private void jniCallbackAddHost(final boolean success, final String keyCodeOrError) {
        mHostListHandler.post(() -> {
            for (IOnAddHostListener listener : mOnAddHostListeners) {
                listener.onAddHost(success, keyCodeOrError);
            }
        });
    }

    private void jniCallbackDeleteHost(final Host host, final boolean success, final String error) {
        if (success) {
            synchronized (mHosts) {
                mHosts.values().remove(host);
            }
        }
        mHostListHandler.post(() -> {
            for (IOnDeleteHostListener listener : mOnDeleteHostListeners) {
                listener.onDeleteHost(host, success, error);
            }
            if (success) {
                host.notifyHostListeners(true);
                notifyHostDataChanged();
            }
        });
    }

    private void jniCallbackUpdateHost(final Host host, final boolean success, final String error) {
        mHostListHandler.post(() -> {
            for (IOnUpdateHostListener listener : mOnUpdateHostListeners) {
                listener.onUpdateHost(host, success, error);
            }
        });
    }

    // More of the older account API: logging off, one host's update, the host data listeners, the firmware of a
    // device type, the advert-activated trial of a module, and the pay requests of PayManager. The native side
    // answers through the jniCallback* methods below, told on the main thread.

    private native void nativeLogout();

    private native void nativeQueryHost(String remoteId);

    private native void nativeGetHostFirwareUpgrade(String typeId);

    /** Asks for the trial of a module (e.g. "camera") of the device with that key code, unlocked by watching an advert. */
    public native void nativeMobileTrailModuleList(String version, String keyCode, String module);

    // Pay requests (see PayManager, which the native side answers through its jniOn* methods).
    public native int GetOrder(String serviceId, int amount, int period);

    public native int GetPayInfo(String payType);

    public native int GetModuleInfo(String sn);

    public native List<Map<String, String>> GetModuleInfoImm(String sn);

    public native int StartUseModule(String sn, String module);

    public native int GetProductInfo();

    public native int GetUserPayInfo();

    public native Map<String, String> GetUserPayInfoImm();

    public interface IOnHostDataChangedListener {
        void onHostDataChanged(List<Host> hosts);
    }

    public interface IOnGetHostFirwareUpgradeListener {
        void OnGetHostFirwareUpgrade(boolean success, String typeId, Map<String, String> info);
    }

    public interface IOnActivateInfoBackListener {
        void onActivateInfoBack(boolean activated);
    }

    private final List<IOnHostDataChangedListener> mOnHostDataChangedListeners = new CopyOnWriteArrayList<>();
    private final List<IOnGetHostFirwareUpgradeListener> mOnGetHostFirwareUpgradeListeners = new CopyOnWriteArrayList<>();
    private final List<IOnActivateInfoBackListener> mOnActivateInfoBackListeners = new CopyOnWriteArrayList<>();
    private PayManager mPayManager;

    /** Logs the account off; the hosts held are dropped. */
    public void Logout() {
        nativeLogout();
        synchronized (mHosts) {
            mHosts.clear();
        }
        notifyHostDataChanged();
    }

    /** Fetches one host's values from the server again; its IHostListeners are told when they have come. */
    public void QueryHost(String remoteId) {
        nativeQueryHost(remoteId);
    }

    /** The held host with that key code, or null. */
    public Host getHostByKeycode(String keyCode) {
        for (Host host : GetAllHosts()) {
            if (keyCode != null && keyCode.equals(host.getKeyCode())) {
                return host;
            }
        }
        return null;
    }

    /** The latest firmware of that device type comes to the IOnGetHostFirwareUpgradeListeners. */
    public void getHostFirwareUpgrade(String typeId) {
        nativeGetHostFirwareUpgrade(typeId);
    }

    public synchronized PayManager getPayManager() {
        if (mPayManager == null) {
            mPayManager = new PayManager(this);
        }
        return mPayManager;
    }

    public void addOnHostDataChangedListener(IOnHostDataChangedListener listener) {
        if (listener != null && !mOnHostDataChangedListeners.contains(listener)) {
            mOnHostDataChangedListeners.add(listener);
        }
    }

    public void removeOnHostDataChangedListener(IOnHostDataChangedListener listener) {
        mOnHostDataChangedListeners.remove(listener);
    }

    public void addOnGetHostFirwareUpgradeListener(IOnGetHostFirwareUpgradeListener listener) {
        if (listener != null && !mOnGetHostFirwareUpgradeListeners.contains(listener)) {
            mOnGetHostFirwareUpgradeListeners.add(listener);
        }
    }

    public void removeOnGetHostFirwareUpgradeListener(IOnGetHostFirwareUpgradeListener listener) {
        mOnGetHostFirwareUpgradeListeners.remove(listener);
    }

    public void addOnActivateInfoBackListener(IOnActivateInfoBackListener listener) {
        if (listener != null && !mOnActivateInfoBackListeners.contains(listener)) {
            mOnActivateInfoBackListeners.add(listener);
        }
    }

    public void removeOnActivateInfoBackListener(IOnActivateInfoBackListener listener) {
        mOnActivateInfoBackListeners.remove(listener);
    }

    /** Tells the host data listeners the hosts now held, on the main thread. */
    private void notifyHostDataChanged() {
        mHostListHandler.post(() -> {
            List<Host> hosts = java.util.Arrays.asList(GetAllHosts());
            for (IOnHostDataChangedListener listener : mOnHostDataChangedListeners) {
                listener.onHostDataChanged(hosts);
            }
        });
    }

    private void jniCallbackQueryHost(final String hostId) {
        final Host host;
        synchronized (mHosts) {
            host = mHosts.get(hostId);
        }
        if (host != null) {
            mHostListHandler.post(() -> host.notifyHostListeners(false));
            notifyHostDataChanged();
        }
    }

    private void jniCallbackGetHostFirwareUpgrade(final boolean success, final String typeId, final Map<String, String> info) {
        mHostListHandler.post(() -> {
            for (IOnGetHostFirwareUpgradeListener listener : mOnGetHostFirwareUpgradeListeners) {
                listener.OnGetHostFirwareUpgrade(success, typeId, info);
            }
        });
    }

    private void jniCallbackActivateInfoBack(final boolean activated) {
        mHostListHandler.post(() -> {
            for (IOnActivateInfoBackListener listener : mOnActivateInfoBackListeners) {
                listener.onActivateInfoBack(activated);
            }
        });
    }
}
