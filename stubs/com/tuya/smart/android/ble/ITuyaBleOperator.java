package com.tuya.smart.android.ble;

import android.app.PendingIntent;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import java.util.List;

/**
 * Stand-in for the BLE SDK's scanner (the vendor's code can't be had here): starts and stops a scan that reports
 * through a pending intent; CloudUnreachable stands for it and finds nothing.
 */
public interface ITuyaBleOperator {
    default void startScan(List<ScanFilter> scanFilters, ScanSettings scanSettings, PendingIntent scanCallbackIntent) {
    }
    default void stopScan(PendingIntent pendingIntent) {
    }
}
