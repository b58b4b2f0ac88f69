/*
 * Callbacks for a plugin channel that connects, with its name and descriptor, or disconnects.
 */
package com.brivatia.sunlogin.plugin.portforward;

public interface IPortForwardListener {
	void onPluginConnected(String channelName, int fd );
	void onPluginDisconnected();
}
