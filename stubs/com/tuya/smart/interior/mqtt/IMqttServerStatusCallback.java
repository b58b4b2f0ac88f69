package com.tuya.smart.interior.mqtt;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface IMqttServerStatusCallback {
    void onConnectError(String arg0, String arg1);
    void onConnectSuccess();
}
