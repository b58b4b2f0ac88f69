/*
 * Finds devices that the system already reports as connected and whose name starts with the
 * "sunlogin" prefix, then opens a FastBle GATT connection to each one. The devices list holds
 * every device whose connection is pending or open, so the same MAC is not connected twice.
 * Entries are removed when a connect attempt fails or the device disconnects, which allows a later
 * call to try again.
 */
package com.brivatia.sunlogin.util.bluetooth.operate;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.brivatia.sunlogin.wrapper.BleGattCallbackWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * des: 蓝牙鼠标 操作类
 *
 */
public class BleMouseOp extends BaseBlueToothOp {
    //向日葵鼠标蓝牙设备前缀
    private final String BLE_MOUSE_DEVICE_NAME = "sunlogin";
    /**
     * deviceConnect skips any device whose address either list contains.
     */
    private final List<BleDevice> devices = new ArrayList<>();
    private final List<BleDevice> filter = new ArrayList<>();

    /**
     * Matches by MAC address, not by object identity, so a new BleDevice wrapping the same device
     * still counts.
     */
    public boolean connectDeviceContainer(BleDevice device) {
        return containsMac(devices, device);
    }

    public boolean filterDeviceContainer(BleDevice device) {
        return containsMac(filter, device);
    }

    private static boolean containsMac(List<BleDevice> list, BleDevice device) {
        for (BleDevice d : list) {
            // Entries with a null MAC never match, and a device with a null MAC matches nothing.
            if (d.getMac() != null && d.getMac().equals(device.getMac())) {
                return true;
            }
        }
        return false;
    }
    //========================蓝牙链接===========================


    void deviceConnect(Context context) {
        if(context == null) {
            return;
        }

        // Returns null when permission is missing, which the null check below covers.
        List<BluetoothDevice> connectedSunloginBleMouse = getSystemConnectedSunLoginBleMouse(context, BLE_MOUSE_DEVICE_NAME);
        if (connectedSunloginBleMouse != null) {
            for (int i = 0; i < connectedSunloginBleMouse.size(); i++) {
                BluetoothDevice bluetoothDevice = connectedSunloginBleMouse.get(i);
                // Each system device is wrapped in a BleDevice and sent through the single-device
                // overload.
                deviceConnect(new BleDevice(bluetoothDevice));
            }
        }
    }

    void deviceConnect(BleDevice bleDevice) {
        if(bleDevice == null) {
            return;
        }

        if(!connectDeviceContainer(bleDevice) && !filterDeviceContainer(bleDevice)) {
            // Added before connect starts, so a repeat call while the attempt is pending is
            // skipped.
            devices.add(bleDevice);
            connect(bleDevice, new BleGattCallbackWrapper() {
                @Override
                public void onConnectFail(BleDevice device, BleException exception) {
                    // Removes the captured bleDevice, the same instance that was added, rather
                    // than the callback's argument.
                    devices.remove(bleDevice);
                }

                @Override
                public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                    devices.remove(bleDevice);
                }
            });
        }
    }


}
