/*
 * Notified when a remote SSH plugin connects at a host and port, or disconnects.
 */
package com.brivatia.sunlogin.plugin.remotessh;

public interface IRemoteSSHListener {
	void onPluginConnected(String host,int port);
	void onPluginDisconnected();
}
