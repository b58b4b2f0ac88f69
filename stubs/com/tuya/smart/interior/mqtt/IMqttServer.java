package com.tuya.smart.interior.mqtt;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface IMqttServer {
    boolean isRealConnect();
    void rawConnect();
    void registerMqttCallback(IMqttServerStatusCallback arg0);
    void unRegisterMqttCallback(Object arg0);
}
