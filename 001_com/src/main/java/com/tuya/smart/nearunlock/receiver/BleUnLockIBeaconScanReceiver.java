package com.tuya.smart.nearunlock.receiver;

import android.content.BroadcastReceiver;

/** Part of its module that the tree lacks: the members its callers use. */
public class BleUnLockIBeaconScanReceiver extends BroadcastReceiver {
    public BleUnLockIBeaconScanReceiver() {
    }
}
