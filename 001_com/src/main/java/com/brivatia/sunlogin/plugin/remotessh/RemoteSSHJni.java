/*
 * Process-wide singleton that passes SSH plugin connection events from its callback methods to
 * registered listeners. Listeners are stored in a list created on the first add. Each callback
 * walks that list in the order listeners were added and returns early if no listener was ever
 * added.
 */
package com.brivatia.sunlogin.plugin.remotessh;

import com.brivatia.sunlogin.plugin.JavaPlugin;

import app.util.AppLog;

import java.util.ArrayList;

public class RemoteSSHJni extends JavaPlugin {

	private static RemoteSSHJni instance;
	private ArrayList<IRemoteSSHListener> mPluginListeners;
	private final String TAG = "AndroidSunlogin";

	private RemoteSSHJni() {

	}

	/**
	 * Synchronized on the class, so concurrent first calls still create only one instance.
	 */
	public synchronized static RemoteSSHJni getInstance() {
		if (instance == null) {
			instance = new RemoteSSHJni();
		}
		return instance;
	}

	public boolean addListener(IRemoteSSHListener listener) {
		if (listener == null) {
			return false;
		}
		if (mPluginListeners == null) {
			// Created on the first add; duplicates are kept and each one is called.
			mPluginListeners = new ArrayList<>();
		}
		return mPluginListeners.add(listener);
	}

	public void removeAllListener() {
		if (mPluginListeners != null) {
			// Empties the list but keeps it, so later adds reuse the same object.
			mPluginListeners.clear();
		}
	}

	public boolean removeListener(IRemoteSSHListener listener) {
		if (listener == null) {
			return false;
		}
		if (mPluginListeners == null || !mPluginListeners.contains(listener)) {
			return false;
		}
		return mPluginListeners.remove(listener);
	}

	/**
	 * native call java
	 * 
	 * @param host
	 * @param port
	 */
	public void jniCallbackPluginConnected(String host, int port) {

		// Logs before the null check, so host and port are logged even when no listener exists.
		AppLog.verbose(TAG, "ip : " + host + " port : "+port);

		if (mPluginListeners == null) {
			return;
		}
		for (IRemoteSSHListener listener : mPluginListeners) {
			// Listeners run on the calling thread, one after another, in the order they were
			// added.
			listener.onPluginConnected(host,port);
		}
	}

	/**
	 * native call java
	 */
	public void jniCallbackPluginDisconnected() {
		if (mPluginListeners == null) {
			return;
		}
		for (IRemoteSSHListener listener : mPluginListeners) {
			listener.onPluginDisconnected();
		}
	}

	@Override
	public long onCreateCxxObject() {
		// The native int handle is widened to the long the override returns.
		return nativeCreateCxxObject();
	}

	private native int nativeCreateCxxObject();

	static {
		// The native library loads when the class is first used.
		System.loadLibrary("remotessh");
	}
}
