package com.tuya.smart.interior.api;

import com.tuya.smart.interior.mqtt.IMqttServer;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface ITuyaMqttPlugin {
    default IMqttServer getMqttServerInstance() {
        return null;
    }
}
