/*
 * Implements IBluetoothFactory by mapping a device type code to a new BLE operation object.
 */
package com.brivatia.sunlogin.util.bluetooth;

import com.brivatia.sunlogin.util.bluetooth.operate.BaseBlueToothOp;
import com.brivatia.sunlogin.util.bluetooth.operate.BleMouseOp;
import com.brivatia.sunlogin.util.bluetooth.operate.BlePlugOp;

public class BluetoothFactory implements IBluetoothFactory {
    /**
     * Always returns null; no plain operator is built here.
     */
    @Override
    public BaseBlueToothOp generateSimpleFactory() {
        return null;
    }

    @Override
    public BaseBlueToothOp generateBleFactory(int type) {
        // Unknown type codes yield null, so callers must check the result.
        switch (type) {
            case BluetoothConstant.MOUSE:
                return new BleMouseOp();
            case BluetoothConstant.PLUG:
                return new BlePlugOp();
            default:
                return null;
        }
    }
}
