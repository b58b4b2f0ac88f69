package com.tuya.smart.nearunlock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tuya.smart.android.common.utils.L;

/** Gets the results of the iBeacon scan that near-unlock starts with a pending intent. */
public class BleUnLockIBeaconScanReceiver extends BroadcastReceiver {

    private static final String TAG = "BleUnLockIBeaconScanReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        L.i(TAG, "scan result: " + (intent == null ? null : intent.getExtras()));
    }
}
