package com.tuya.smart.transferpeertopeer.callback;

/** Told how the P2P connection to the device goes: connected, failed (with its code), or reconnecting. */
public interface P2PConnectCallBack {
    void success();

    void failure(String message, int code);

    void reconnect();
}
