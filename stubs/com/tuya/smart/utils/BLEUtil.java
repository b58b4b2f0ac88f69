package com.tuya.smart.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;

/** Stand-in for the smart-home framework's helper, which can't be had here: whether the phone's Bluetooth is on. */
public class BLEUtil {
    public static boolean checkBLEEnabled(Activity activity) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }
}
