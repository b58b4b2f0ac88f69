package com.brivatia.sunlogin.jni;

/**
 * Receives the connect events of a native connector: the new status and its reason code.
 */
public interface IConnectorListener {
    void onStatusChanged(int status, int reason);
}
