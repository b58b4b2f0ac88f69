package com.tuya.smart.android.ble.builder;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class BleConnectBuilder {
    public BleConnectBuilder() {
    }
    public Object setDevId(String arg0) {
        return null;
    }
}
