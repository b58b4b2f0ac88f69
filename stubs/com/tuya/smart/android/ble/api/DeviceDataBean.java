package com.tuya.smart.android.ble.api;

/**
 * Stand-in for the BLE SDK's received-data bean (the vendor's code can't be had here): the bytes a BLE device sent
 * back, as the timer use cases parse them.
 */
public class DeviceDataBean {
    private byte[] data;
    public DeviceDataBean() {
    }
    public byte[] getData() {
        return data;
    }
}
