/*
 * Forwards payment, product and module requests to a HostManager, then passes their results out to
 * registered listeners. Each request method returns HostManager's int at once, and the outcome
 * arrives later through one of the package-private jniOn* methods. That method packs its arguments
 * into a Message for mMainHandler, which unpacks it and calls the matching protected on* method;
 * that method then invokes every listener of that kind in registration order. The handler is built
 * without an explicit Looper, so it binds to the thread that constructs the PayManager, and
 * listeners run there rather than on the thread that reported the result.
 */
package com.brivatia.sunlogin.hostmanager;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 支付相关管理类,主要封装获取订单,获取支付信息,获取模块信息,开通模块
 */
public class PayManager {
	private static final String TAG = "PayManager";
	
	/**
	 * Target of every request method; set once in the constructor and never replaced.
	 */
	private HostManager mHostManager;
	/**
	 * Each listener list stays null until the first add, so every remove and dispatch method
	 * treats null as an empty list.
	 */
	private ArrayList<OnGetOrderListener> mOnGetOrderListeners;
	private ArrayList<OnStartUseModuleListener> mOnStartUseModuleListeners;
	private ArrayList<OnGetModuleListener> mOnGetModuleListeners;
	private ArrayList<OnGetPayInfoListener> mOnGetPayInfoListeners;
	
	/*
"camera":摄像头模块

"file":文件传送模块

"desktop":桌面模块
	 */
	
	public static final String MODULE_FILE = "file";
	public static final String MODULE_DESKTOP = "desktop";
	public static final String MODULE_CAMERA = "camera";
	
	public static final String PAY_TYPE_ALI = "alipay";
	
//	"0": 试用用户
//	"13051": 专业版用户
	public static final int USER_LEVEL_FREE = 0;
	public static final int USER_LEVEL_PRO = 13051;
	
	/**
	 * Message codes for mMainHandler. Each jniOn* method posts one of them and dispatchMessage
	 * switches on it, so a new callback needs both a code and a case.
	 */
	private static final int MSG_ID_GET_ORDER = 100;
	private static final int MSG_ID_GET_PAYINFO = 101;
	private static final int MSG_ID_GET_MODULEINFO = 102;
	private static final int MSG_ID_START_USEMODULE = 103;
	private static final int MSG_ID_GET_PRODUCTINFO = 104;
	private static final int MSG_ID_GET_USERPAYINFO = 105;
	
	static {
		// Loads the native library once, when the class is first initialized, before any instance
		// can be created.
		System.loadLibrary("hostmanager");
	}
	
	public interface OnGetOrderListener {
		public void onGetOrder(boolean success, Map<String, String> values, String error);
	}
	
	public interface OnGetPayInfoListener {
		public void onGetPayInfo(boolean success, Map<String, String> values, String error);
	}
	
	public interface OnGetModuleListener {
		public int onGetModule(boolean success, List<Map<String, String>> value, String error);
	}
	
	public interface OnStartUseModuleListener {
		public int onStartUseModule(boolean success, String key, String error);
	}
	
	public interface OnGetProductInfoListener {
		public int onGetProductInfo(boolean success, PayService service, String error);
	}
	
	public interface OnGetUserPayInfoListener {
		public int onGetUserPayInfo(boolean success, Map<String, String> values, String error);
	}
	
	private ArrayList<OnGetProductInfoListener> mOnGetProductInfoListeners;
	private ArrayList<OnGetUserPayInfoListener> mOnGetUserPayInfoListeners;
	
	public PayManager(HostManager man) {
		mHostManager = man;
	}
	
	/**
	 * Passes the arguments unchanged to HostManager and returns its code; the order itself reaches
	 * OnGetOrderListener later, through jniOnGetOrder.
	 */
	public int getOrder(String serviceId, int amount, int period) {
		return mHostManager.GetOrder(serviceId, amount, period);
	}
	
	public int getPayInfo(String payType) {
		return mHostManager.GetPayInfo(payType);
	}
	
	/**
	 * Uses "0" as the serial number; the module list arrives later through OnGetModuleListener.
	 */
	public int getModuleInfo() {
		return mHostManager.GetModuleInfo("0");
	}
	
	public int getModuleInfo(String sn) {
		return mHostManager.GetModuleInfo(sn);
	}
	
	/**
	 * Returns HostManager's module list directly instead of through a listener, passing a null
	 * serial number.
	 */
	public List<Map<String, String>> getModuleInfoImm() {
		return mHostManager.GetModuleInfoImm(null);
	}
	
	public int startUseModule(String sn, String module) {
		return mHostManager.StartUseModule(sn, module);
	}
	
	public int getProductInfo() {
		return mHostManager.GetProductInfo();
	}
	
	public int getUserPayInfo() {
		return mHostManager.GetUserPayInfo();
	}
	
	/**
	 * Like getModuleInfoImm, returns the map directly rather than through
	 * OnGetUserPayInfoListener.
	 */
	public Map<String, String> getUserPayInfoImm() {
		return mHostManager.GetUserPayInfoImm();
	}
	
	/**
	 * Registers l at most once. A null listener throws RuntimeException, the list is created with
	 * capacity 5 on first use, and a listener already present (by equals) is not added again, so
	 * the call returns false. Every other add method follows the same rules.
	 */
	public boolean addOnGetOrderListener(OnGetOrderListener l) {
		if (null == l) {
			throw new RuntimeException();
		}
		
		if (null == mOnGetOrderListeners) {
			mOnGetOrderListeners = new ArrayList<OnGetOrderListener>(5);
		}
		
		return !mOnGetOrderListeners.contains(l) ? mOnGetOrderListeners.add(l) : false;
	}
	
	/**
	 * Returns false when no listener of this kind was ever added, because the list is still null;
	 * a null argument throws as in add.
	 */
	public boolean removeOnGetOrderListener(OnGetOrderListener l) {
		if (null == l) {
			throw new RuntimeException();
		}
		
		return (null != mOnGetOrderListeners) ? mOnGetOrderListeners.remove(l) : false;
	}
	
	public boolean addOnGetPayInfoListener(OnGetPayInfoListener l) {
		if (null == l) {
			throw new RuntimeException();
		}
		
		if (null == mOnGetPayInfoListeners) {
			mOnGetPayInfoListeners = new ArrayList<OnGetPayInfoListener>(5);
		}
		
		return !mOnGetPayInfoListeners.contains(l) ? mOnGetPayInfoListeners.add(l) : false;
	}
	
	public boolean removeOnGetPayInfoListener(OnGetPayInfoListener l) {
		if (null == l) {
			throw new RuntimeException();
		}
		
		return (null != mOnGetPayInfoListeners) ? mOnGetPayInfoListeners.remove(l) : false;
	}
	
	public boolean addOnStartUseModuleListener(OnStartUseModuleListener l) {
		if (null == l) {
			throw new RuntimeException();
		}
		
		if (null == mOnStartUseModuleListeners) {
			mOnStartUseModuleListeners = new ArrayList<OnStartUseModuleListener>(5);
		}
		
		return !mOnStartUseModuleListeners.contains(l) ? mOnStartUseModuleListeners.add(l) : false;
	}
	
	public boolean removeOnStartUseModuleListener(OnStartUseModuleListener l) {
		if (null == l) {
			throw new RuntimeException();
		}
		
		return (null != mOnStartUseModuleListeners) ? mOnStartUseModuleListeners.remove(l) : false;
	}

	public boolean addOnGetModuleListener(OnGetModuleListener l) {
		if (null == l) {
			throw new RuntimeException();
		}
		
		if (null == mOnGetModuleListeners) {
			mOnGetModuleListeners = new ArrayList<OnGetModuleListener>(5);
		}
		
		return !mOnGetModuleListeners.contains(l) ? mOnGetModuleListeners.add(l) : false;
	}
	
	public boolean removeOnGetModuleListener(OnGetModuleListener l) {
		if (null == l) {
			throw new RuntimeException();
		}
		
		return (null != mOnGetModuleListeners) ? mOnGetModuleListeners.remove(l) : false;
	}
	
	
	public boolean addOnGetProductInfoListener(OnGetProductInfoListener l) {
		if (null == l) {
			throw new RuntimeException();
		}
		
		if (null == mOnGetProductInfoListeners) {
			mOnGetProductInfoListeners = new ArrayList<OnGetProductInfoListener>(5);
		}
		
		return !mOnGetProductInfoListeners.contains(l) ? mOnGetProductInfoListeners.add(l) : false;
	}
	
	public boolean removeOnGetProductInfoListener(OnGetProductInfoListener l) {
		if (null == l) {
			throw new RuntimeException();
		}
		
		return (null != mOnGetProductInfoListeners) ? mOnGetProductInfoListeners.remove(l) : false;
	}
	
	public boolean addOnGetUserPayInfoListener(OnGetUserPayInfoListener l) {
		if (null == l) {
			throw new RuntimeException();
		}
		
		if (null == mOnGetUserPayInfoListeners) {
			mOnGetUserPayInfoListeners = new ArrayList<OnGetUserPayInfoListener>(5);
		}
		
		return !mOnGetUserPayInfoListeners.contains(l) ? mOnGetUserPayInfoListeners.add(l) : false;
	}
	
	public boolean removeOnGetUserPayInfoListener(OnGetUserPayInfoListener l) {
		if (null == l) {
			throw new RuntimeException();
		}
		
		return (null != mOnGetUserPayInfoListeners) ? mOnGetUserPayInfoListeners.remove(l) : false;
	}
	
	/**
	 * Calls each product-info listener in registration order with the same three arguments; the
	 * size is read once, before the loop. The other on* methods dispatch in the same way.
	 */
	protected void onGetProductInfo(boolean success, PayService service, String error) {
		int size = (null != mOnGetProductInfoListeners) ? mOnGetProductInfoListeners.size() : 0;
		for (int i = 0; i < size; ++i) {
			mOnGetProductInfoListeners.get(i).onGetProductInfo(success, service, error);
		}
	}
	
	protected void onGetUserPayInfo(boolean success, Map<String, String> values, String error) {
		int size = (null != mOnGetUserPayInfoListeners) ? mOnGetUserPayInfoListeners.size() : 0;
		for (int i = 0; i < size; ++i) {
			mOnGetUserPayInfoListeners.get(i).onGetUserPayInfo(success, values, error);
		}
	}
	
	/**
	 * The third argument is the order number taken from obj[1] of the message; it is passed to
	 * listeners in their error slot.
	 */
	protected void onGetOrder(boolean success, Map<String, String> values, String orderNum) {
		int size = (null != mOnGetOrderListeners) ? mOnGetOrderListeners.size() : 0;
		for (int i = 0; i < size; ++i) {
			OnGetOrderListener l = mOnGetOrderListeners.get(i);
			l.onGetOrder(success, values, orderNum);
		}
	}

	protected void onGetPayInfo(boolean success, Map<String, String> values, String error) {
		int size = (null != mOnGetPayInfoListeners) ? mOnGetPayInfoListeners.size() : 0;
		for (int i = 0; i < size; ++i) {
			OnGetPayInfoListener l = mOnGetPayInfoListeners.get(i);
			l.onGetPayInfo(success, values, error);
		}
	}
	
	protected void onStartUseModule(boolean success, String error) {
		int size = (null != mOnStartUseModuleListeners) ? mOnStartUseModuleListeners.size() : 0;
		for (int i = 0; i < size; ++i) {
			OnStartUseModuleListener l = mOnStartUseModuleListeners.get(i);
			l.onStartUseModule(success, error, error);
		}
	}
	
	protected void onGetModule(boolean success, List<Map<String, String>> value, String error) {
		int size = (null != mOnGetModuleListeners) ? mOnGetModuleListeners.size() : 0;
		for (int i = 0; i < size; ++i) {
			OnGetModuleListener l = mOnGetModuleListeners.get(i);
			l.onGetModule(success, value, error);
		}
	}

	/**
	 * Runs on the thread whose Looper it bound to. msg.arg1 is 1 for success and 0 otherwise, and
	 * msg.obj holds the payload in the shape its jniOn* sender built, so each case has to match
	 * that sender's packing.
	 */
	private Handler mMainHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_ID_GET_ORDER: {
				boolean bSuccess = (1 == msg.arg1);
				
				// Order results travel as a two-element array: the value map first, the order
				// number second.
				Object[] obj = (Object[]) msg.obj;
				Map<String, String> value = (Map<String, String>) obj[0];
				String orderNum = (String) obj[1];
				onGetOrder(bSuccess, value, orderNum);
				break;
			}
			case MSG_ID_GET_PAYINFO: {
				boolean bSuccess = (1 == msg.arg1);
				
				Map<String, String> value = (Map<String, String>) msg.obj;
				// Takes the error back out of the map, so listeners receive it as an argument and
				// do not see the extra key among the values.
				String error = value.remove(KEY_ERROR_MESSAGE);
				onGetPayInfo(bSuccess, value, error);
				break;
			}
			case MSG_ID_START_USEMODULE: {
				boolean bSuccess = (1 == msg.arg1);
				String error = (String) msg.obj;
				onStartUseModule(bSuccess, error);
				break;
			}
			case MSG_ID_GET_MODULEINFO: {
				boolean bSuccess = (1 == msg.arg1);
				
				// Same two-element layout as built in jniOnGetModule: the module list first, then
				// the error.
				Object[] obj = (Object[]) msg.obj;
				List<Map<String, String>> list = (List<Map<String, String>>) obj[0];
				String error = (String) obj[1];
				onGetModule(bSuccess, list, error);
				break;
			}
			case MSG_ID_GET_PRODUCTINFO: {
				// The error travels on the PayService itself, set there by jniOnGetProductInfo.
				PayService service = (PayService) msg.obj;
				onGetProductInfo(1 == msg.arg1, service, service.getError());
				break;
			}
			case MSG_ID_GET_USERPAYINFO: {
				// Packed as in jniOnGetUserPayInfo: the error inside the map.
				Map<String, String> value = (Map<String, String>) msg.obj;
				String error = value.remove(KEY_ERROR_MESSAGE);
				onGetUserPayInfo(1 == msg.arg1, value, error);
				break;
			}
			default:
				// Codes not listed above fall through to the default Handler dispatch.
				super.dispatchMessage(msg);
				break;
			}
		};
	};
	
	/**
	 * Map key used to carry an error string inside a value map through the handler;
	 * jniOnGetPayInfo and jniOnGetUserPayInfo add it, and dispatchMessage removes it again.
	 */
	private static final String KEY_ERROR_MESSAGE = "key_error_message";
	
	/**
	 * Wraps the map and order number in an array because a Message carries one object besides its
	 * two ints; success is encoded as arg1 = 1.
	 */
	void jniOnGetOrder(boolean bSuccess, Map<String, String> value, String orderNum) {
		Object[] obj = new Object[] {value, orderNum};
		Message msg = Message.obtain(mMainHandler, MSG_ID_GET_ORDER, (bSuccess ? 1 : 0), 0, obj);
		msg.sendToTarget();
	}
	
	void jniOnGetPayInfo(boolean bSuccess, Map<String, String> value, String error) {
		// Writes into the map it was given, so the error can travel in msg.obj next to the values;
		// value must not be null.
		value.put(KEY_ERROR_MESSAGE, error);
		Message msg = Message.obtain(mMainHandler, MSG_ID_GET_PAYINFO, bSuccess ? 1 : 0, 0, value);
		msg.sendToTarget();
	}
	
	void jniOnGetModule(boolean bSuccess, List<Map<String, String>> value, String error) {
		Object[] obj = new Object[] {value, error};
		Message msg = Message.obtain(mMainHandler, MSG_ID_GET_MODULEINFO, (bSuccess ? 1 : 0), 0, obj);
		msg.sendToTarget();
	}
	
	/**
	 * The error string on its own is the whole payload.
	 */
	void jniOnStartModule(boolean bSuccess, String error) {
		Message msg = Message.obtain(mMainHandler, MSG_ID_START_USEMODULE, (bSuccess ? 1 : 0), 0, error);
		msg.sendToTarget();
	}
	
	void jniOnGetProductInfo(boolean bSuccess, PayService service, String error) {
		// Stores the error on the service so that one object carries both the service data and the
		// error.
		service.setError(error);
		Message msg = Message.obtain(mMainHandler, MSG_ID_GET_PRODUCTINFO, bSuccess ? 1 : 0, 0, service);
		msg.sendToTarget();
	}
	
	/**
	 * Packed the same way as jniOnGetPayInfo; the matching handler case removes the error key
	 * again.
	 */
	void jniOnGetUserPayInfo(boolean bSuccess, Map<String, String> value, String error) {
		value.put(KEY_ERROR_MESSAGE, error);
		Message msg = Message.obtain(mMainHandler, MSG_ID_GET_USERPAYINFO, bSuccess ? 1 : 0, 0, value);
		msg.sendToTarget();
	}
}
