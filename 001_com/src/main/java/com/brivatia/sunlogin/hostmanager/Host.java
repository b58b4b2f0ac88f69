/*
 * Represents one remote device and forwards most actions on it to native methods, starting with
 * nativeOnCreate, which the constructor calls with the owning HostManager and the host id;
 * finalize ends with nativeOnDestroy. Actions whose outcome comes later (logon, direct and express
 * logon, server logon, wakeup, config get and set) register a listener first and then call the
 * native method; results come back through the private jniCallback* methods, which pass them to
 * the shared HostJniCallBack or, for config, post them to the main thread. Host information lives
 * in one HostConfig created on first use, which every forwarding getter and setter shares. The
 * listener collections are transient, so they are null after construction and after
 * deserialization until the first add creates them.
 */
package com.brivatia.sunlogin.hostmanager;

import app.util.AppContext;
import app.util.AppHelper;
import app.util.DeviceInfo2;

import java.io.Serializable;

import app.ixrolin.SessionState;

import app.websocket.DeviceInfo;

/**
 * 功能：os远控端管理类，处理客户端端与远程设备的交互
 */
@Deprecated
public class Host implements Serializable {

	/**
	 * Fixed serial id: if it changes, Host instances serialized earlier fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 4482652150987418336L;
	@SuppressWarnings("unused")
	private static final String TAG = Host.class.getSimpleName();

	/** 远程设备配置信息 */
	private HostConfig mHostConfig;
	/**
	 * Java code in this class only initializes it to 0; no Java method here reads or writes it
	 * again.
	 */
	private long mJniObject = 0;

	/**
	 * 功能：os远控端管理类
	 * @param - owner:所有者HostManager的实例
	 * @param - hostId:远程设备的设备标示
	 */
	public Host(Object owner, String hostId) {
		// owner must be a HostManager; any other type throws ClassCastException before the native
		// object is created. The boolean from nativeOnCreate is ignored.
		nativeOnCreate((HostManager)owner, hostId);
	}
	
	@Override
	public void finalize() throws Throwable {
		super.finalize();
		// super.finalize runs first, then nativeOnDestroy; finalize runs at most once per object,
		// when the collector chooses, so the native side stays alive until this Host is
		// unreachable and collected.
		nativeOnDestroy();
	}

	/**
	 * 功能：获得远程设备配置信息，首次调用时创建
	 */
	public HostConfig getHostConfig() {
		// Not created in the constructor; the first caller builds it with this Host, and every
		// later call, including all the forwarding getters below, gets the same instance.
		if (null == mHostConfig) {
			mHostConfig = new HostConfig(this);
		}
		return mHostConfig;
	}

	/**
	 * 功能：登录成功，获取远设备LocalAddr
	 */
	public native String getAddr();

	/**
	 * 功能：登入到远程设备
	 * @param - pwd:远程设备登入密码
	 */
	public boolean logon(String id, String pwd, HostJniCallBack.ILogonHostListener listener) {
		// The listener is registered before nativeLogon so that it is already in place whenever
		// the outcome is reported back; the boolean returned is nativeLogon's own result.
		HostJniCallBack hostJniCallBack = getHostJniCallBack();
		if (null != hostJniCallBack) {
			hostJniCallBack.addLogonListener(listener);
		}
		return nativeLogon(id, pwd);
	}

	/** The older screens' logon listener: told the host and whether its logon succeeded. */
	public interface ILogonHostListener {
		/** Some of the older screens name it notifyState; either form is told. */
		default void onNotifyState(Object host, boolean bLogonSuccessful, String strLastErr) {
			// Overriding onNotifyState stops notifyState from being called unless the override
			// calls it; overriding only notifyState keeps this chain, and a listener that
			// overrides neither does nothing.
			notifyState(host, bLogonSuccessful, strLastErr);
		}

		default void notifyState(Object host, boolean bLogonSuccessful, String strLastErr) {
		}
	}

	/** Each older logon listener with the callback listener that tells it, so that it can be removed. */
	private transient java.util.Map<ILogonHostListener, HostJniCallBack.ILogonHostListener> mOnLogonListeners;

	public synchronized boolean addOnLogonListener(ILogonHostListener listener) {
		// The map has no initializer and is transient, so it is created here on the first add,
		// both for a new Host and for a deserialized one.
		if (mOnLogonListeners == null) {
			mOnLogonListeners = new java.util.HashMap<>();
		}
		// A listener already present returns false without a second wrapper, so it is told once
		// per outcome.
		if (mOnLogonListeners.containsKey(listener)) {
			return false;
		}
		// The wrapper is kept in the map because HostJniCallBack only knows this exact lambda
		// object; a new lambda built at removal time would not match it.
		HostJniCallBack.ILogonHostListener callback = (success, error) -> listener.onNotifyState(this, success, error);
		mOnLogonListeners.put(listener, callback);
		// The result reports whether HostJniCallBack accepted the wrapper; the map entry stays
		// either way.
		return getHostJniCallBack().addLogonListener(callback);
	}

	public synchronized boolean removeOnLogonListener(ILogonHostListener listener) {
		// Returns false when no listener was ever added or this one is not in the map; the map
		// entry is dropped before HostJniCallBack is asked to remove the wrapper.
		HostJniCallBack.ILogonHostListener callback = mOnLogonListeners == null ? null : mOnLogonListeners.remove(listener);
		return callback != null && getHostJniCallBack().removeLogonListener(callback);
	}

	public boolean logon(String id, String pwd, ILogonHostListener listener) {
		// addOnLogonListener's result is ignored, so a listener added earlier still lets the logon
		// go ahead without being registered twice.
		addOnLogonListener(listener);
		return nativeLogon(id, pwd);
	}

	public void directLogon(String localAddr, String session, String key, String koid, String uid, ILogonHostListener listener) {
		addOnLogonListener(listener);
		// Unlike logon, the boolean from nativeDirectLogon is discarded.
		nativeDirectLogon(localAddr, session, key, koid, uid);
	}

	public void directLogon(String localAddr, String session, String key, String koid, String uid, HostJniCallBack.ILogonHostListener listener) {
		// Same order as logon: register the callback listener, then make the native call.
		HostJniCallBack hostJniCallBack =  getHostJniCallBack();
		if (null !=   hostJniCallBack) {
			hostJniCallBack.addLogonListener(listener);
		}
		nativeDirectLogon( localAddr,session, key, koid, uid);
	}
	
	/**
	 * 功能：登出远设备
	 */
	public native void logout();

	/**
	 * 功能：获得远程设备的会话ID
	 */
	public native String getSession();
	
	public String getDirectSession(String vc, String role){
		return nativeGetDirectSession(vc, role);
	}
	
	/**
	 * 功能：判断远程设备是否已经登入
	 */
	public native boolean isLogged();
	
	/**
	 * 功能：获得远程设备上次登入使用的密码类型
	 */
	public native int getLogonType();

	public String   getDefaultPassword(String localAddr) {
		return natvieGetDefaultassword(localAddr);
	}

	/**
	 * 功能：重新连接远程设备
	 */
	public int restart() {
		// The int from the native call is returned as is; directRestart and directShutdown discard
		// theirs.
		return nativeRestart();	
	}

	/**
	 *功能：重新连接远程设备
	 */
	public void directRestart(String localAddr,String session, String key, String koid) {
		nativeDirectRestart(localAddr,session,key,koid);
	}


	/**
	 * 功能：关闭远程设备的被控端
	 */
	public int shutdown() {
		return nativeShutdown();
	}

	public void directShutdown(String localAddr,String session, String key, String koid) {
		nativeDirectShutdown(localAddr,session,key,koid);
	}


	/**
	 * 功能：远程设备是否支持唤醒功能
	 */
	public native boolean isSupprotWakeup();

	public native boolean isWakeupRequirePassword();

	/**
	 * 功能：唤醒远程设备
	 */
	public void turnon(String address, IHostWakeup listener) {
		// The wakeup listener is registered before nativeTurnon; jniCallbackTurnon later delivers
		// only an error code.
		HostJniCallBack hostJniCallBack =  getHostJniCallBack();
		if (null != hostJniCallBack) {
			hostJniCallBack.addWakeupListener(listener);
		}
		nativeTurnon(address);
	}

	public String  getSlsvrCookie() {
		return nativeGetSlsvrCookie();
	}

	/**
	 * 功能：登入到远控服务器请求
	 */
	public void logonServer(HostJniCallBack.IHostLoginServerListener listener) {
		HostJniCallBack hostJniCallBack = getHostJniCallBack();
		if (null != hostJniCallBack) {
			hostJniCallBack.setOnLogonServerListener(listener);
		}
		nativeLogonServer();
	}
	public void expressLogon(String localAddr, String hpcCookie, String control_ck,
			String password,
			String deviceCode, String productId,
			HostJniCallBack.ILogonExpressListener listener){
		// Passes an empty proxy password into the eight-argument form.
		expressLogon(localAddr, hpcCookie, control_ck, "", password, deviceCode, productId, listener);
	}

	public  void expressLogon(String localAddr, String hpcCookie, String control_ck,
			String proxyPassword, String password,
			String deviceCode, String productId,
			HostJniCallBack.ILogonExpressListener listener) {
		HostJniCallBack hostJniCallBack = getHostJniCallBack();
		if (null != hostJniCallBack) {
			hostJniCallBack.addLogonExpressHostListener(listener);
		}
		// The MAC address, OS version, app version name, session token and device id are read here
		// at call time; positions must follow nativeExpressLogon's declared order, with
		// proxyPassword before password.
		nativeExpressLogon(localAddr, hpcCookie, control_ck, proxyPassword, password,
				AppHelper.getMacAddress(AppContext.getContext()), DeviceInfo2.getOsVersion(), AppHelper.getAppVersionName(),
				SessionState.getToken(), deviceCode, productId, DeviceInfo.getDeviceId());
	}
	
	/**
	 * 功能：获取远程设备默认密码
	 */
	private native  String  natvieGetDefaultassword(String localAddr);

	/**
	 * 功能：获得远程设备的属性
	 * @param - key:远程设备属性名称
	 */
	public String getHostAttribute(String key) {
		return nativeAttribute(key);
	}

	/**
	 * 功能：设定远程设备属性
	 * @param - key:远程设备属性名称
	 * @param - value:远程设备属性值
	 */
	public void setHostAttribute(String key, String value) {
		nativeModAttribute(key, value);
	}

	/**
	 * 功能：获得同一网络下的远程设备属性
	 * @param - key:内网远程设备属性名称
	 */
	public String getHostLanAttribute(String key) {
		return nativeLanAttribute(key);
	}

	/**
	 * 功能：获得远程设备环境属性
	 */
	public String getKvmEnvAttribute(String key) {
		return nativeEnvAttribute(key);
	}

	/**
	 * 功能：获得远程设备的插件环境属性
	 * @param - key:属性名称
	 */
	public String getPluginAttribute(String key) {
		return nativePluginAttribute(key);
	}

	/**
	 * 功能：获得远程设备的KVM属性
	 */
	public String getKvmConfigAttribute(String key) {
		return nativeKvmConfigAttribute(key);	
	}

	/**
	 * 功能：获得远程设备的登入进度
	 */
	public int getLoginStep() {
		return nativeGetLoginStep();
	}

	/**
	 * Returns the instance created at field initialization; no code in this class assigns the
	 * field again.
	 */
	public HostJniCallBack getHostJniCallBack() {
		return mHostJniCallBack;
	}

	/**
	 * Shared by every listener registration and every jniCallback* method of this Host.
	 */
	private HostJniCallBack mHostJniCallBack = new HostJniCallBack();

	/**
	 * 功能：登录成功回调函数
	 * @param - success:登入成功则为true,其他为false
	 * @param - errno:登入失败的错误代码
	 */
	private void jniCallBackLoginServer(boolean success, int errno) {
		HostJniCallBack hostJniCallBack =  getHostJniCallBack();
		if (null == hostJniCallBack) {
			return;
		}
		hostJniCallBack.jniCallbackLogonServer(success, errno);
	}

	/**
	 * Like every jniCallback* method here and jniCallBackLoginServer, it is private and has no
	 * Java caller in the class, so it is reached only by name through JNI; renaming it or changing
	 * its parameters breaks that link.
	 */
	private void jniCallbackEvent(int event) {
		HostJniCallBack hostJniCallBack =  getHostJniCallBack();
		if (null == hostJniCallBack) {
			return;
		}
		hostJniCallBack.jniCallbackEvent(event);
	}
	/**
	 * The host info text is handed on unchanged; it is not parsed here.
	 */
	private void jniCallbackLogon(boolean success, int errno, String hostInfo) {
		HostJniCallBack hostJniCallBack =  getHostJniCallBack();
		if (null == hostJniCallBack) {
			return;
		}
		hostJniCallBack.jniCallbackLogon(success, errno, hostInfo);
	}

	private void jniCallbackLogonExpress(boolean success, int errno,
			String hostInfo) {
		HostJniCallBack hostJniCallBack =  getHostJniCallBack();
		if (null == hostJniCallBack) {
			return;
		}
		hostJniCallBack.jniCallbackLogonExpress(success, errno, hostInfo);
	}
	private void jniCallbackRestartCompleted(boolean success, String info) {
		HostJniCallBack hostJniCallBack =  getHostJniCallBack();
		if (null == hostJniCallBack) {
			return;
		}
		hostJniCallBack.jniCallbackRestartCompleted(success, info);
	}
	private void jniCallbackShutdownCompleted(boolean success, String info) {
		HostJniCallBack hostJniCallBack =  getHostJniCallBack();
		if (null == hostJniCallBack) {
			return;
		}
		hostJniCallBack.jniCallbackShutdownCompleted(success, info);
	}
	/**
	 * 功能：远程设备唤醒回调函数
	 * @param - errno:错误代码
	 */
	private void jniCallbackTurnon(int errno) {
		HostJniCallBack hostJniCallBack =  getHostJniCallBack();
		if (null == hostJniCallBack) {
			return;
		}
		hostJniCallBack.jniCallbackTurnon(errno);	
	}


	/**
	 * Each native declaration needs a matching implementation in the loaded native library, or its
	 * first call throws UnsatisfiedLinkError.
	 */
	private native String nativeGetSlsvrCookie();
	private native boolean nativeOnCreate(HostManager hostManager, String hostId);
	private native boolean nativeGetConfig();
	private native boolean nativeSetConfig(String config);
	private native boolean nativeLogon(String pid, String pwd);
	private native boolean nativeDirectLogon(String localAddr,String session,String key,String koid,String uid);
	private native int nativeRestart();
	private native int nativeDirectRestart(String localAddr,String session,String key,String koid);
	private native void nativeTurnon(String localAddr);
	private native String nativeAttribute(String key);
	private native String nativeLanAttribute(String key);
	/**
	 * Parameter order matches the call in expressLogon: the five caller values, then MAC, OS
	 * version, app version, token, device code, product id and device id.
	 */
	private  native  boolean  nativeExpressLogon(String localAddr, String hpcCookie, String control_ck,
			String proxyPassword, String password,
			String macAddress, String osVersion, String appVersion, String token, String deviceCode, String productId, String deviceId);
	private native String nativeEnvAttribute(String key);
	private native String nativePluginAttribute(String key);
	private native String nativeKvmConfigAttribute(String key);
	private native int nativeGetLoginStep();
	private native void nativeModAttribute(String key, String value);
	private native boolean nativeOnDestroy();
	private native int nativeShutdown();
	private native void nativeLogonServer();
	private native void nativeModEnvAttribute(String key, String value);
	private native int nativeDirectShutdown(String localAddr,String session,String key,String koid);
	private native String nativeGetDirectSession(String vc, String role);

	// Host information and settings, kept on the host's configuration (HostConfig); the
	// older screens ask the host itself.

	public boolean IsLanControl() {
		return getHostConfig().IsLanControl();
	}

	/** One of the account's hosts (the server knows it by a remote id), not only found on the LAN. */
	public boolean IsRemote() {
		// TextUtils.isEmpty treats both null and "" as empty, so a host without a remote id gives
		// false.
		return !android.text.TextUtils.isEmpty(getRemoteID());
	}

	/** The values of getLoginStep. */
	public interface LoginStep extends com.brivatia.sunlogin.util.hostconfig.DeviceInfoConfig.LoginStep {
	}

	/** The host's mark in the account ("5" for a starred host), empty when it has none. */
	public String GetPreference() {
		String preference = getHostAttribute("preference");
		return preference == null ? "" : preference;
	}

	/** The user's tag of the host, empty when it has none. */
	public String GetHostTags() {
		String tags = getHostAttribute("tags");
		return tags == null ? "" : tags;
	}

	/** Has the device load the firmware at url (with that md5) and upgrade to that version. */
	public native void updateFirware(String url, String md5, String version);

	// The device's own configuration (camera picture quality and flip), read and written by the native side; the
	// answers come to jniCallbackGetConfig and jniCallbackSetConfig and are told on the main thread.

	public interface IOnGetConfigListener {
		void onGetConfig(Host host, boolean success, HostConfig config, String error);
	}

	public interface IOnSetConfigListener {
		void onSetConfig(Host host, boolean success, HostConfig config, String error);
	}

	/**
	 * CopyOnWriteArrayList lets the main thread iterate while another thread adds or removes a
	 * listener without ConcurrentModificationException; transient, so null until the first add.
	 */
	private transient java.util.List<IOnGetConfigListener> mOnGetConfigListeners;
	private transient java.util.List<IOnSetConfigListener> mOnSetConfigListeners;
	private transient java.util.List<IHostListener> mHostListeners;

	/**
	 * Synchronized with removal so the lazy creation and the duplicate check see one list; a
	 * duplicate is ignored and nothing is returned.
	 */
	public synchronized void addOnGetConfigListener(IOnGetConfigListener listener) {
		if (mOnGetConfigListeners == null) {
			mOnGetConfigListeners = new java.util.concurrent.CopyOnWriteArrayList<>();
		}
		if (!mOnGetConfigListeners.contains(listener)) {
			mOnGetConfigListeners.add(listener);
		}
	}

	public synchronized void removeOnGetConfigListener(IOnGetConfigListener listener) {
		if (mOnGetConfigListeners != null) {
			mOnGetConfigListeners.remove(listener);
		}
	}

	public synchronized void addOnSetConfigListener(IOnSetConfigListener listener) {
		if (mOnSetConfigListeners == null) {
			mOnSetConfigListeners = new java.util.concurrent.CopyOnWriteArrayList<>();
		}
		if (!mOnSetConfigListeners.contains(listener)) {
			mOnSetConfigListeners.add(listener);
		}
	}

	public synchronized void removeOnSetConfigListener(IOnSetConfigListener listener) {
		if (mOnSetConfigListeners != null) {
			mOnSetConfigListeners.remove(listener);
		}
	}

	/** Asks the device for its configuration; false when the request could not be sent. */
	public boolean getConfig() {
		return nativeGetConfig();
	}

	/** Sends the configuration's camera settings to the device; false when the request could not be sent. */
	public boolean setConfig(HostConfig config) {
		// Only quality and flip are sent, flip as 1 or 0: quality 3 with flip true gives
		// {"quality":3,"flip":1}; a null config throws NullPointerException.
		org.json.JSONObject json = new org.json.JSONObject();
		try {
			json.put("quality", config.getQuality());
			json.put("flip", config.isFlip() ? 1 : 0);
		} catch (org.json.JSONException e) {
			// On a JSON error the native call is skipped and false is returned.
			return false;
		}
		return nativeSetConfig(json.toString());
	}

	private void jniCallbackGetConfig(final boolean success, String config, final String error) {
		final HostConfig hostConfig = getHostConfig();
		// On failure or null text the HostConfig is left as it was, but listeners are still told
		// below.
		if (success && config != null) {
			try {
				org.json.JSONObject json = new org.json.JSONObject(config);
				// optInt falls back to the current value when a key is missing or not a number:
				// {"quality":5} sets quality 5 and leaves flip; flip becomes true only for exactly
				// 1, so 2 gives false.
				hostConfig.setQuality(json.optInt("quality", hostConfig.getQuality()));
				hostConfig.setFlip(json.optInt("flip", hostConfig.isFlip() ? 1 : 0) == 1);
			} catch (org.json.JSONException e) {
				// the settings stay as they were
			}
		}
		// The field is read once here; if no listener was ever added, nothing is posted, and
		// listeners added later miss this answer.
		final java.util.List<IOnGetConfigListener> listeners = mOnGetConfigListeners;
		if (listeners != null) {
			// Listeners run on the main thread in the order they were added, and all receive the
			// same shared HostConfig object, not a copy.
			new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
				for (IOnGetConfigListener listener : listeners) {
					listener.onGetConfig(this, success, hostConfig, error);
				}
			});
		}
	}

	private void jniCallbackSetConfig(final boolean success, final String error) {
		final java.util.List<IOnSetConfigListener> listeners = mOnSetConfigListeners;
		if (listeners != null) {
			new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
				for (IOnSetConfigListener listener : listeners) {
					// getHostConfig is read at delivery on the main thread; this callback writes
					// nothing into it, so the values are whatever the HostConfig holds then.
					listener.onSetConfig(this, success, getHostConfig(), error);
				}
			});
		}
	}

	/** Told when this host is updated from the server or deleted (see HostManager.QueryHost and deleteHost). */
	public synchronized void addListener(IHostListener listener) {
		if (mHostListeners == null) {
			mHostListeners = new java.util.concurrent.CopyOnWriteArrayList<>();
		}
		if (!mHostListeners.contains(listener)) {
			mHostListeners.add(listener);
		}
	}

	public synchronized void removeListener(IHostListener listener) {
		if (mHostListeners != null) {
			mHostListeners.remove(listener);
		}
	}

	/** Tells this host's listeners that it was updated (deleted is false) or deleted; on the calling thread. */
	void notifyHostListeners(boolean deleted) {
		java.util.List<IHostListener> listeners = mHostListeners;
		if (listeners != null) {
			for (IHostListener listener : listeners) {
				if (deleted) {
					// A deleted host is reported through onDeleteHost only, an updated one through
					// onUpdateHost only.
					listener.onDeleteHost(this);
				} else {
					listener.onUpdateHost(this);
				}
			}
		}
	}

	public void clearCacheData() {
		getHostConfig().clearCacheData();
	}

	public String getAvatarImageUrl() {
		return getHostConfig().getAvatarImageUrl();
	}

	public String getDesc() {
		return getHostConfig().getDesc();
	}

	public String getDhcp() {
		return getHostConfig().getDhcp();
	}

	public String getDiscoveryIp() {
		return getHostConfig().getDiscoveryIp();
	}

	public String getDns() {
		return getHostConfig().getDns();
	}

	public String getDomainAddr() {
		return getHostConfig().getDomainAddr();
	}

	public String getGateway() {
		return getHostConfig().getGateway();
	}

	public String getIP() {
		return getHostConfig().getIP();
	}

	public String getIndex() {
		return getHostConfig().getIndex();
	}

	public String getKeyCode() {
		return getHostConfig().getKeyCode();
	}

	public String getKvmHwModel() {
		return getHostConfig().getKvmHwModel();
	}

	public String getKvmHwSn() {
		return getHostConfig().getKvmHwSn();
	}

	public String getKvmMac() {
		return getHostConfig().getKvmMac();
	}

	public String getKvmProduct() {
		return getHostConfig().getKvmProduct();
	}

	public String getKvmStatus() {
		return getHostConfig().getKvmStatus();
	}

	public String getKvmVersion() {
		return getHostConfig().getKvmVersion();
	}

	public String getLastActiveTime() {
		return getHostConfig().getLastActiveTime();
	}

	public String getLocalIp() {
		return getHostConfig().getLocalIp();
	}

	public String getMac() {
		return getHostConfig().getMac();
	}

	public String getMask() {
		return getHostConfig().getMask();
	}

	public String getMiteBex() {
		return getHostConfig().getMiteBex();
	}

	public String getName() {
		return getHostConfig().getName();
	}

	public String getNotifyEnalble() {
		return getHostConfig().getNotifyEnable();
	}

	public String getObjectType() {
		return getHostConfig().getObjectType();
	}

	public String getPlatform() {
		return getHostConfig().getPlatform();
	}

	public String getRemoteAddress() {
		return getHostConfig().getRemoteAddress();
	}

	public String getRemoteHostUniqueId() {
		return getHostConfig().getRemoteHostUniqueId();
	}

	public String getRemoteID() {
		return getHostConfig().getRemoteID();
	}

	public String getSN() {
		return getHostConfig().getSN();
	}

	public String getStatus() {
		return getHostConfig().getStatus();
	}

	public String getSystem() {
		return getHostConfig().getSystem();
	}

	public String getTcpPort() {
		return getHostConfig().getTcpPort();
	}

	public boolean getWifiConnected() {
		return getHostConfig().getWifiConnected();
	}

	public String getWifiMac() {
		return getHostConfig().getWifiMac();
	}

	public boolean getWifiMoudle() {
		return getHostConfig().getWifiModule();
	}

	public String getWifiSSID() {
		return getHostConfig().getWifiSSID();
	}

	public String getWifiSignal() {
		return getHostConfig().getWifiSignal();
	}

	public boolean haveUUDevice() {
		return getHostConfig().haveUUDevice();
	}

	public boolean isAndroid() {
		return getHostConfig().isAndroid();
	}

	public boolean isBinding() {
		return getHostConfig().isBinding();
	}

	public boolean isControl() {
		return getHostConfig().isControl();
	}

	public boolean isInstalled() {
		return getHostConfig().isInstalled();
	}

	public boolean isKVM() {
		return getHostConfig().isKVM();
	}

	public boolean isKvmVersion2() {
		return getHostConfig().isKvmVersion2();
	}

	public boolean isLan() {
		return getHostConfig().isLan();
	}

	public boolean isLanKvm() {
		return getHostConfig().isLanKvm();
	}

	public boolean isNoPwdRequired() {
		return getHostConfig().isNoPwdRequired();
	}

	public boolean isOnline() {
		return getHostConfig().isOnline();
	}

	public boolean isOpenDomainAccess() {
		return getHostConfig().isOpenDomainAccess();
	}

	public boolean isOwner() {
		return getHostConfig().isOwner();
	}

	public boolean isSupportProjection() {
		return getHostConfig().isSupportProjection();
	}

	public String remoteIp() {
		return getHostConfig().getRemoteIp();
	}

	public void setDesc(String desc) {
		getHostConfig().setDesc(desc);
	}

	public void setKvmDncp(String kvm_dhcp) {
		getHostConfig().setKvmDncp(kvm_dhcp);
	}

	public void setKvmDns(String kvm_dns) {
		getHostConfig().setKvmDns(kvm_dns);
	}

	public void setKvmGateWay(String kvm_gateway) {
		getHostConfig().setKvmGateWay(kvm_gateway);
	}

	public void setKvmIp(String kvmIp) {
		getHostConfig().setKvmIp(kvmIp);
	}

	public void setName(String name) {
		getHostConfig().setName(name);
	}

	public void setNotifyEnable(String notifyEnable) {
		getHostConfig().setNotifyEnable(notifyEnable);
	}

	public void setPlatform(String platform) {
		getHostConfig().setPlatform(platform);
	}

	public void setWifiMac(String macAdd) {
		getHostConfig().setWifiMac(macAdd);
	}

	public void setWifiSSID(String ssid) {
		getHostConfig().setWifiSSID(ssid);
	}

	public void setWifiSignal(String signal) {
		getHostConfig().setWifiSignal(signal);
	}

	public void setkvmMask(String kvm_mask) {
		getHostConfig().setkvmMask(kvm_mask);
	}

	/** Same as getDefaultPassword (older name). */
	public String getDefaultassword(String localAddr) {
		return getDefaultPassword(localAddr);
	}

	/** The remote client's version text, e.g. "11.0.0.23968". */
	public String getSunloginVersionString() {
		return getHostConfig().getVersion();
	}

	/**
	 * The build number of the remote client, the last number of its version (23968 for
	 * "11.0.0.23968"); 0 when the version is unknown.
	 */
	public int getSunloginVersionInt() {
		// A missing version counts as 0 rather than an error.
		String version = getSunloginVersionString();
		if (version == null) {
			return 0;
		}
		String[] parts = version.trim().split("\\.");
		try {
			return Integer.parseInt(parts[parts.length - 1].replaceAll("[^0-9]", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The hardware type id of the remote device (cameras and other hardware). */
	public String getTypeId() {
		// Unlike GetPreference and GetHostTags, the attribute is returned without turning null
		// into "".
		return getHostAttribute("typeid");
	}
}
