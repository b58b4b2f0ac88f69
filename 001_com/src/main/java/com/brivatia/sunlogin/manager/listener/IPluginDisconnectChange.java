/*
 * A single callback, cancelPluginConnect, for cancelling a plugin's connection.
 */
package com.brivatia.sunlogin.manager.listener;

public interface IPluginDisconnectChange {

    void cancelPluginConnect();
}
