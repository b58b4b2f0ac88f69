/*
 * Declares two ways to obtain a BaseBlueToothOp, one plain and one chosen by BLE device type.
 */
package com.brivatia.sunlogin.util.bluetooth;

import com.brivatia.sunlogin.util.bluetooth.operate.BaseBlueToothOp;

public interface IBluetoothFactory {
    public BaseBlueToothOp generateSimpleFactory();
    public BaseBlueToothOp generateBleFactory(int type);
}
