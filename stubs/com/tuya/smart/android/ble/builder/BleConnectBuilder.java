package com.tuya.smart.android.ble.builder;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class BleConnectBuilder {
    public BleConnectBuilder() {
    }
    public BleConnectBuilder setDevId(String arg0) {
        return null;
    }
    public BleConnectBuilder setDirectConnect(boolean arg0) {
        return null;
    }
    public BleConnectBuilder setScanTimeout(int arg0) {
        return null;
    }
}
