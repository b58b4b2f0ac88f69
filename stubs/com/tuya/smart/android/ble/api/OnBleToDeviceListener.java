package com.tuya.smart.android.ble.api;

/**
 * Stand-in for the BLE SDK's receive callback (the vendor's code can't be had here): the data a BLE device sent,
 * with its device id.
 */
public interface OnBleToDeviceListener {
    void onReceive(String devId, DeviceDataBean data);
}
