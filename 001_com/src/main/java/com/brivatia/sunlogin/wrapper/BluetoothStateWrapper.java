package com.brivatia.sunlogin.wrapper;

import com.brivatia.sunlogin.receiver.BluetoothStateReceiver;

/**
 * Bluetooth state listener with empty callbacks; subclasses override the ones they need.
 */
public class BluetoothStateWrapper implements BluetoothStateReceiver.OnBluetoothStateListener {
    @Override
    public void onStateOn() {
    }

    @Override
    public void onStateOff() {
    }

    @Override
    public void onDeviceConnect() {
    }
}
