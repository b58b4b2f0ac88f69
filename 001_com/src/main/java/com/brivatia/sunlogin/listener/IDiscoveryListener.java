/*
 * Callbacks for devices that are found, removed or updated, each given as a string.
 */
package com.brivatia.sunlogin.listener;

/**
 * 发现设备监听回调
 * 
 */
public interface IDiscoveryListener {
	void onNewClient(String client);

	void onDeleteClient(String client);

	void onUpdateClient(String client);
}
