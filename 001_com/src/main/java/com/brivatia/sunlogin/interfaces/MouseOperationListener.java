/*
 * Mouse callbacks keyed by device name: relative X and Y movement, a key code with a down or up
 * flag, and a connection change with its BleDevice.
 */
package com.brivatia.sunlogin.interfaces;

import com.clj.fastble.data.BleDevice;

public interface MouseOperationListener {
    void onMouseMove(String deviceName, int offsetX, int offsetY);

    void sendMouseCommand(String deviceName, int keyCode, boolean isKeyDown);

    void onMouseConnectChange(String deviceName, BleDevice bleDevice, boolean connectState);
}
