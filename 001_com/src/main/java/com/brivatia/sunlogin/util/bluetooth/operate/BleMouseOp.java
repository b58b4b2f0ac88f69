package com.brivatia.sunlogin.util.bluetooth.operate;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.clj.fastble.data.BleDevice;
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
     * deviceConnect skips any device that either list contains.
     */
    private final List<BleDevice> devices = new ArrayList<>();
    private final List<BleDevice> filter = new ArrayList<>();

    public boolean connectDeviceContainer(BleDevice device) {
        return devices.contains(device);
    }

    public boolean filterDeviceContainer(BleDevice device) {
        return filter.contains(device);
    }
    //========================蓝牙链接===========================


    void deviceConnect(Context context) {
        if(context == null) {
            return;
        }

        // A null result means permission is missing, and nothing is connected. Each matching
        // device the system already reports as connected is connected through the library.
        List<BluetoothDevice> connectedSunloginBleMouse = getSystemConnectedSunLoginBleMouse(context, BLE_MOUSE_DEVICE_NAME);
        if (connectedSunloginBleMouse != null) {
            for (int i = 0; i < connectedSunloginBleMouse.size(); i++) {
                BluetoothDevice bluetoothDevice = connectedSunloginBleMouse.get(i);
                deviceConnect(new BleDevice(bluetoothDevice));
            }
        }
    }

    void deviceConnect(BleDevice bleDevice) {
        if(bleDevice == null) {
            return;
        }

        if(!connectDeviceContainer(bleDevice) && !filterDeviceContainer(bleDevice)) {
            connect(bleDevice, new BleGattCallbackWrapper() {
            });
        }
    }


}
