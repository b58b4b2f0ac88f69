// Stand-in for FastBle (com.clj.fastble, not served here): runs one Bluetooth LE scan at a time over
// android.bluetooth.le.BluetoothLeScanner, filters the results by the scan rule and stops after its time-out.
package com.clj.fastble.scan;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BleScanner {

    private static final BleScanner INSTANCE = new BleScanner();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BleDevice> found = new ArrayList<>();
    private BleScanState scanState = BleScanState.STATE_IDLE;
    private BleScanCallback callback;
    private BleScanRuleConfig rule;
    private BluetoothLeScanner scanner;

    private final Runnable timeout = this::stopLeScan;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            onDeviceSeen(result);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) {
                onDeviceSeen(result);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            finish(false);
        }
    };

    public static BleScanner getInstance() {
        return INSTANCE;
    }

    public BleScanState getScanState() {
        return scanState;
    }

    @SuppressLint("MissingPermission")
    public synchronized void scan(BleScanRuleConfig config, BleScanCallback scanCallback) {
        final BleScanCallback cb = scanCallback;
        if (scanState == BleScanState.STATE_SCANNING) {
            mainHandler.post(() -> cb.onScanStarted(false));
            return;
        }
        BluetoothAdapter adapter = BleManager.getInstance().getBluetoothAdapter();
        scanner = adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
        if (scanner == null) {
            mainHandler.post(() -> {
                cb.onScanStarted(false);
                cb.onScanFinished(new ArrayList<>());
            });
            return;
        }
        this.rule = config != null ? config : new BleScanRuleConfig.Builder().build();
        this.callback = cb;
        found.clear();
        scanState = BleScanState.STATE_SCANNING;
        scanner.startScan(this.scanCallback);
        mainHandler.post(() -> cb.onScanStarted(true));
        if (rule.getScanTimeOut() > 0) {
            mainHandler.postDelayed(timeout, rule.getScanTimeOut());
        }
    }

    @SuppressLint("MissingPermission")
    public synchronized void stopLeScan() {
        if (scanState != BleScanState.STATE_SCANNING) {
            return;
        }
        mainHandler.removeCallbacks(timeout);
        try {
            if (scanner != null) {
                scanner.stopScan(scanCallback);
            }
        } catch (RuntimeException ignored) {
            // adapter switched off meanwhile
        }
        finish(true);
    }

    private synchronized void finish(boolean started) {
        scanState = BleScanState.STATE_IDLE;
        final BleScanCallback cb = callback;
        final List<BleDevice> result = new ArrayList<>(found);
        callback = null;
        if (cb != null) {
            mainHandler.post(() -> {
                if (!started) {
                    cb.onScanStarted(false);
                }
                cb.onScanFinished(result);
            });
        }
    }

    private void onDeviceSeen(ScanResult result) {
        if (result == null || result.getDevice() == null) {
            return;
        }
        BleDevice device = new BleDevice(result.getDevice(), result.getRssi(),
                result.getScanRecord() != null ? result.getScanRecord().getBytes() : null, result.getTimestampNanos());
        if (!matches(device, result)) {
            return;
        }
        final BleScanCallback cb;
        boolean first;
        synchronized (this) {
            cb = callback;
            if (cb == null) {
                return;
            }
            first = true;
            for (BleDevice d : found) {
                if (d.getMac() != null && d.getMac().equals(device.getMac())) {
                    first = false;
                    break;
                }
            }
            if (first) {
                found.add(device);
            }
        }
        final boolean isNew = first;
        mainHandler.post(() -> {
            cb.onLeScan(device);
            if (isNew) {
                cb.onScanning(device);
            }
        });
    }

    private boolean matches(BleDevice device, ScanResult result) {
        BleScanRuleConfig r = rule;
        if (r == null) {
            return true;
        }
        if (r.getDeviceMac() != null && !r.getDeviceMac().equalsIgnoreCase(device.getMac())) {
            return false;
        }
        String[] names = r.getDeviceNames();
        if (names != null && names.length > 0) {
            String name = device.getName();
            if (name == null) {
                return false;
            }
            boolean any = false;
            for (String n : names) {
                if (n != null && (r.isFuzzy() ? name.contains(n) : name.equals(n))) {
                    any = true;
                    break;
                }
            }
            if (!any) {
                return false;
            }
        }
        UUID[] uuids = r.getServiceUuids();
        if (uuids != null && uuids.length > 0) {
            List<ParcelUuid> advertised = result.getScanRecord() != null ? result.getScanRecord().getServiceUuids() : null;
            if (advertised == null) {
                return false;
            }
            for (UUID u : uuids) {
                if (advertised.contains(new ParcelUuid(u))) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}
