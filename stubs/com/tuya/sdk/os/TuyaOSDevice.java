package com.tuya.sdk.os;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class TuyaOSDevice {
    public TuyaOSDevice() {
    }
    public static Object newDeviceInstance(Object arg0) {
        return null;
    }
}
