package com.tuya.smart.android.ble;

import android.app.PendingIntent;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import java.util.List;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface ITuyaBleOperator {
    default void startScan(List<ScanFilter> list, ScanSettings scanSettings, PendingIntent pendingIntent) {
    }
    default void stopScan(PendingIntent pendingIntent) {
    }
}
