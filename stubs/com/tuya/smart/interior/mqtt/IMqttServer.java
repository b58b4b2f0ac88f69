package com.tuya.smart.interior.mqtt;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface IMqttServer {
    default boolean isRealConnect() {
        return false;
    }
    default void rawConnect() {
    }
    default void registerMqttCallback(IMqttServerStatusCallback arg0) {
    }
    default void unRegisterMqttCallback(Object arg0) {
    }
}
