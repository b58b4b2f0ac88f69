package com.tuya.smart.android.ble.builder;

/** Stand-in for the smart-home SDK's Bluetooth connection request, which can't be had here: the device, whether to connect directly, and the scan's timeout. */
public class BleConnectBuilder {
    private String devId;
    private boolean directConnect;
    private int scanTimeout;

    public BleConnectBuilder setDevId(String devId) {
        this.devId = devId;
        return this;
    }

    public BleConnectBuilder setDirectConnect(boolean directConnect) {
        this.directConnect = directConnect;
        return this;
    }

    public BleConnectBuilder setScanTimeout(int scanTimeout) {
        this.scanTimeout = scanTimeout;
        return this;
    }

    public String getDevId() {
        return devId;
    }
}
