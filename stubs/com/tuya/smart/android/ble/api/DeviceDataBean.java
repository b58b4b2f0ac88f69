package com.tuya.smart.android.ble.api;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class DeviceDataBean {
    private byte[] data;
    public DeviceDataBean() {
    }
    public byte[] getData() {
        return data;
    }
}
