/*
 * Exposes the native port-forward library as a lazily created singleton plugin. Channel calls go
 * straight to native methods. The JavaPlugin base gets its native object through
 * onCreateCxxObject. Listeners sit in a static list shared by every caller.
 */
package com.brivatia.sunlogin.plugin.portforward;

import com.brivatia.sunlogin.plugin.JavaPlugin;

import java.util.ArrayList;

public class PortForwardJni extends JavaPlugin {
	private static ArrayList<IPortForwardListener> mPluginListeners;
	private static PortForwardJni instance;
	private final String TAG="AndroidSunlogin";
	static {
		System.loadLibrary("portforward");
	}
	private PortForwardJni() {
		
	}
	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized PortForwardJni getInstance() {
		if( instance == null ) {
			instance = new PortForwardJni();
		}
		return instance;
	}
	public boolean addPluginListener(IPortForwardListener objListener) {
		boolean result = false;
		if( null == objListener ) return result;
		// The list is created on the first add. Duplicates are kept, so a listener added twice
		// needs two removals, since each remove drops one matching entry.
		if( mPluginListeners == null) {
			mPluginListeners = new ArrayList<IPortForwardListener>();
		}
		result = mPluginListeners.add(objListener);
		return result;
	}
	public boolean removePluginListener(IPortForwardListener objListener) {
		if( null == objListener ) return false;
		boolean result = false;
		if( null == objListener ) return result;
		if( objListener == null ) {
			return result;
		}
		if( mPluginListeners == null ) return result;
		if( mPluginListeners.contains(objListener))
		result = mPluginListeners.remove(objListener);
		return result;
	}
	public String newChannel( String channel ) {
		return nativeNewChannel(channel);
	}
	public boolean deleteChannel( String channel ) {
		return nativeDeleteChannel(channel);
	}
	public boolean deleteAllChannel() {
		return nativeDeleteAllChannel();
	}

	/**
	 * The native handle comes back as an int and is widened to long for the base class.
	 */
	@Override
	protected long onCreateCxxObject() {
		return nativeCreateCxxObject();
	}
	
    private native int nativeCreateCxxObject();
    private native String nativeNewChannel(String strChannelName);
    private native boolean nativeDeleteChannel(String strChannelName);
    private native boolean nativeDeleteAllChannel();
}
