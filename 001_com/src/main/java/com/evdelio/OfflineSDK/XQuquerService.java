/*
 * Java side of a native library that is loaded when the class initializes. A lazily created
 * singleton hands itself to the native start call, forwards send and stop requests to native
 * functions, and relays onSend and onRecv events to the current listener. It delivers these events
 * by posting them through its Handler. If no listener is set, events are dropped.
 */
package com.evdelio.OfflineSDK;

import android.os.Handler;

public class XQuquerService {

	private XQuquerListener listener = null;
	private Handler handler = null;

	private static XQuquerService instance = null;

	static {
		System.loadLibrary("XQuquerOfflineSDK");
	}

	public static XQuquerService getInstance() {
		if (instance == null) {
			instance = new XQuquerService();
		}
		return instance;
	}

	private XQuquerService() {
		// The no-argument Handler binds to the Looper of the thread that first calls getInstance,
		// so listener callbacks run on that thread.
		this.handler = new Handler();
	}

	public void start(XQuquerListener listener) {
		// The listener must be set before the native start so that early events are not dropped.
		this.listener = listener;
		XQuquer_Start(this);
	}

	public void stop() {
		XQuquer_Stop();
	}

	public boolean sendData(byte[] data) {
		// Uses a default volume of 1.0.
		return XQuquer_Send(data, 1.0f);
	}

	public boolean sendData(byte[] data, float volume) {
		return XQuquer_Send(data, volume);
	}

	public void stopSend() {
		XQuquer_StopSend();
	}

	private void onSend() {
		if (listener != null) {
			Runnable runnable = new Runnable() {

				@Override
				public void run() {
					listener.onSend();
				}
			};
			handler.post(runnable);
		}
	}

	/**
	 * data is captured as final so the posted Runnable can deliver it later on the handler's
	 * thread.
	 */
	public void onRecv(final byte[] data) {
		if (listener != null) {
			Runnable runnable = new Runnable() {

				@Override
				public void run() {
					listener.onRecv(data);
				}
			};
			handler.post(runnable);
		}
	}

	private static native void XQuquer_Start(Object obj);

	private static native void XQuquer_Stop();

	private static native boolean XQuquer_Send(byte[] data, float volume);

	private static native void XQuquer_StopSend();

	public interface XQuquerListener {

		public void onSend();// 发送结束

		public void onRecv(byte[] data);// 接收到数据

	}

}
