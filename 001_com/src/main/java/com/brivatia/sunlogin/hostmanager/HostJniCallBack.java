/*
 * Native code reports host log-on, express log-on, server log-on, turn-on, restart and shutdown
 * results through the jniCallback* methods. Each of these only packs its values into a Message and
 * posts it to a handler on the main looper. MsgHandler then unpacks each message by its code and
 * calls the matching on* method on the main thread. The listener lists are created on first
 * registration and are walked from the last entry to the first.
 */
package com.brivatia.sunlogin.hostmanager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import app.util.AppLog;

import java.io.Serializable;
import java.util.ArrayList;

public class HostJniCallBack {
	private static final String TAG = HostJniCallBack.class.getSimpleName();

	/**
	 * Message codes that MsgHandler switches on; they must stay distinct from one another, or two
	 * callbacks would reach the same branch.
	 */
	private static final int MSG_ID_ONTURNON = 0x68;
	
	private static final int MSG_ID_ONSHUTDOWN = 0x69;
	private static final int MSG_ID_ONRESTART = 0x6a;
	
	private static final int MSG_ID_ONLOGON = 0x66;
	private static final int MSG_ID_ONEVENT = 0x67;
	
	private final static int MSG_ID_ONLOGON_EXPRESS = 0x6e;//登录快速登录
	private final static int MSG_ID_ONLOGON_SERVER = 0x6f;//登录服务器
	
	/**
	 * Bound to the main looper, so a callback posted from a native thread is dispatched later on
	 * the UI thread.
	 */
	private final Handler mMainHandler = new MsgHandler(Looper.getMainLooper());
	private ArrayList<IHostWakeup> mOnWakeupListeners;
	private ArrayList<ILogonHostListener> mOnLogonListeners;
	private ArrayList<ILogonExpressListener> mOnLogonKeepAliveListeners;
	private IHostLoginServerListener mLoginServerListener;
	private static final String UNKOWN_ERROR = "unkown error";

	public HostJniCallBack() {
	}

	/**
	 * A null listener throws; a listener already held returns false and is not added twice. The
	 * list is made on first use with room for five.
	 */
	public boolean addLogonExpressHostListener(ILogonExpressListener listener) {
		if (listener == null) {
			throw new RuntimeException();
		}
		if (mOnLogonKeepAliveListeners == null) {
			mOnLogonKeepAliveListeners = new ArrayList<ILogonExpressListener>(5);
		}
		if (mOnLogonKeepAliveListeners.contains(listener)) {
			return false;
		}
		return mOnLogonKeepAliveListeners.add(listener);
	}

	public boolean addLogonListener(ILogonHostListener listener) {
		if (listener == null) {
			throw new RuntimeException();
		}

		if (mOnLogonListeners == null) {
			mOnLogonListeners = new ArrayList<ILogonHostListener>(5);
		}

		if (mOnLogonListeners.contains(listener)) {
			return false;
		}

		return mOnLogonListeners.add(listener);
	}

	/**
	 * False when no listener was ever added or this one is not held.
	 */
	public boolean removeLogonListener(ILogonHostListener listener) {
		return mOnLogonListeners != null && mOnLogonListeners.remove(listener);
	}

	public boolean addWakeupListener(IHostWakeup listener) {
		if (listener == null) {
			throw new RuntimeException();
		}

		if (mOnWakeupListeners == null) {
			mOnWakeupListeners = new ArrayList<IHostWakeup>();
		}

		if (mOnWakeupListeners.contains(listener)) {
			return false;
		}

		return mOnWakeupListeners.add(listener);
	}

	public void jniCallbackEvent(int event) {
		Message msg = Message.obtain(mMainHandler, MSG_ID_ONEVENT);
		msg.arg1 = event;
		msg.sendToTarget();
	}

	/**
	 * Message carries only ints and an object, so the flag becomes 1 or 0 in arg1; MsgHandler
	 * reads it back as true only for 1.
	 */
	public void jniCallbackLogon(boolean bReturn, int error, String strErrorMsg) {
		Message msg = Message.obtain(mMainHandler, MSG_ID_ONLOGON);
		msg.arg1 = (bReturn ? 1 : 0);
		msg.arg2 = error;
		msg.obj = strErrorMsg;
		msg.sendToTarget();
	}

	public void jniCallbackLogonExpress(boolean bReturn, int error, String strErrorMsg) {
		AppLog.info("pluginParmas", "jniCallbackLogonExpress::"+strErrorMsg+" bSuccess :"+bReturn);
		Message msg = Message.obtain(mMainHandler, MSG_ID_ONLOGON_EXPRESS);
		msg.arg1 = (bReturn ? 1 : 0);
		msg.arg2 = error;
		msg.obj = strErrorMsg;
		msg.sendToTarget();
	}
	
	/**
	 * Here arg1 carries the error flag rather than success, and arg2 carries the login state.
	 */
	public void jniCallbackLogonServer(boolean bError, int loginState){
		Message msg = Message.obtain(mMainHandler, MSG_ID_ONLOGON_SERVER);
		msg.arg1 = (bError ? 1 : 0);
		msg.arg2 = loginState;
		msg.sendToTarget();
	}

	public void jniCallbackRestartCompleted(boolean bReturn, String strErrorMsg) {
		Message msg = Message.obtain(mMainHandler, MSG_ID_ONRESTART);
		msg.arg1 = (bReturn ? 1 : 0);
		msg.obj = strErrorMsg;
		msg.sendToTarget();
	}

	public void jniCallbackShutdownCompleted(boolean bReturn, String strErrorMsg) {
		Message msg = Message.obtain(mMainHandler, MSG_ID_ONSHUTDOWN);
		msg.arg1 = (bReturn ? 1 : 0);
		msg.obj = strErrorMsg;
		msg.sendToTarget();
	}

	public void jniCallbackTurnon(int error) {
		AppLog.info(TAG, "jniCall\u300b\u300b\u300b"+error);
		Message msg = Message.obtain(mMainHandler, MSG_ID_ONTURNON);
		msg.arg1 = error;
		msg.sendToTarget();
	}

	/**
	 * On success listeners get errorMsg; on failure they get the numeric code as text instead,
	 * e.g. error 5 gives "5" and errorMsg is only logged.
	 */
	public void onLogon(boolean bSuccess, int error, String errorMsg) {
		Log.v(TAG, "onLogon:" + bSuccess + ", error:" + error + ", errorMsg:" + errorMsg);

		if (mOnLogonListeners != null) {
			int size = mOnLogonListeners.size();
			// Indexing from the end means a listener that removes itself during its callback
			// shifts only entries already visited.
			for (int i = size - 1; i >= 0; --i) {
				ILogonHostListener listener = mOnLogonListeners.get(i);
				if (bSuccess) {
					listener.onLogonHostCompleted(true, errorMsg);
				} else {
					listener.onLogonHostCompleted(false, String.valueOf(error));
				}
			}
		}
	}

	public void onLogonExpress(boolean bSuccess, int error, String errorMsg) {
		Log.v(TAG, "onLogonExpress:" + bSuccess + ", error:" + error + ", errorMsg:" + errorMsg);
		if (mOnLogonKeepAliveListeners != null) {
			int size = mOnLogonKeepAliveListeners.size();
			for (int i = size - 1; i >= 0; --i) {
				ILogonExpressListener listener = mOnLogonKeepAliveListeners.get(i);
				if (bSuccess) {
					listener.onLogonHostExpressCompleted(true, errorMsg);
				} else {
					String errorCode = null;
					// Failure codes are mapped to text: 8 gives "connect_remote_old_limit" and 18
					// gives "connect_remote_limit". Code 3 with errorMsg "unkown error" in any
					// case gives "6", otherwise "3". Any other code gives its decimal text.
					switch (error) {
					case 8:// 远程协助超出限制(旧版本)
						errorCode = "connect_remote_old_limit";
						break;
					case 18:
						errorCode = "connect_remote_limit";
						break;
					case 3:
						if (UNKOWN_ERROR.equalsIgnoreCase(errorMsg)) {
							errorCode = String.valueOf(6);
						} else {
							errorCode = String.valueOf(error);
						}
						break;
					default:
						errorCode = String.valueOf(error);
						break;
					}
					listener.onLogonHostExpressCompleted(false, errorCode);
				}
			}
		}
	}
	
	/**
	 * Each wake-up listener receives this callback object with the raw error code.
	 */
	public void onTurnon(int error) {
		AppLog.info(TAG, "onError>>>"+error);
		if (mOnWakeupListeners != null) {
			int size = mOnWakeupListeners.size();
			for (int i=size-1;i>=0;--i){
				IHostWakeup listener = mOnWakeupListeners.get(i);
				listener.onComplete(this, error);
			}
		}
	}

	/**
	 * Overrides dispatchMessage rather than handleMessage, so the routing below replaces Handler's
	 * normal dispatch. Codes with no case here reach default and do nothing.
	 */
	public class MsgHandler extends Handler implements Serializable {
		private static final long serialVersionUID = 2933643383516404789L;

		public MsgHandler(Looper looper) {
			super(looper);
		}
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case MSG_ID_ONLOGON:
				// Each flag is rebuilt from arg1 by comparing with 1, matching the 1 or 0 packed
				// by the jniCallback* methods.
				boolean bLogonReturn = (1 == msg.arg1);
				HostJniCallBack.this.onLogon(bLogonReturn, msg.arg2, ( String ) msg.obj);
				break;
			case MSG_ID_ONLOGON_EXPRESS:
				boolean bReturn = (1 == msg.arg1);
				HostJniCallBack.this.onLogonExpress(bReturn, msg.arg2, ( String ) msg.obj);
				break;
			case MSG_ID_ONTURNON:
				int error = msg.arg1;
				HostJniCallBack.this.onTurnon(error);
				break;
			case MSG_ID_ONLOGON_SERVER:
				boolean bError = (1 == msg.arg1);
				HostJniCallBack.this.onLogonServer(bError,msg.arg2);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * A single listener slot; with none set, the result is only logged.
	 */
	public void onLogonServer(boolean bError, int loginState) {
		Log.v(TAG, "onLogonServer:" + bError + ", error:" + loginState);
		if(mLoginServerListener!=null){
			mLoginServerListener.onLogonServer(bError, loginState);
		}
	}
	
	public interface IHostLoginServerListener {
		public void onLogonServer(boolean bErrror, int error);
	}
	
	/**
	 * Replaces any earlier listener; passing null stops the server log-on notifications.
	 */
	public void setOnLogonServerListener(IHostLoginServerListener listener){
		mLoginServerListener = listener;
	}
	
	public interface ILogonExpressListener{
		public void onLogonHostExpressCompleted(boolean bReturn, String error);
	}

	public interface ILogonHostListener {
		public void onLogonHostCompleted(boolean bReturn, String error);
	}
}
