package com.brivatia.sunlogin.interfaces;

/**
 * Listener for clients that appear, leave or change, each identified by a password string.
 */
public interface IDiscoveryListener {

	void onNewClient(String devicePassword);

	void onDeleteClient(String devicePassword);

	void onUpdateClient(String devicePassword);
}
