package com.brivatia.sunlogin.wrapper;

import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;

import java.util.List;

/**
 * BLE scan callback with empty callbacks; subclasses override the ones they need.
 */
public class BleScanCallbackWrapper extends BleScanCallback {
    @Override
    public void onScanFinished(List<BleDevice> scanResultList) {
    }

    @Override
    public void onScanStarted(boolean success) {
    }

    @Override
    public void onScanning(BleDevice bleDevice) {
    }
}
