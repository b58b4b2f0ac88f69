// Stand-in for FastBle (com.clj.fastble, not served here): the entry point for Bluetooth LE work over
// android.bluetooth — adapter state, scanning (BleScanner), connections (one BleBluetooth per device), notify,
// indicate, read and write on characteristics. Results reach the callers' callbacks on the main thread.
package com.clj.fastble;

import android.annotation.SuppressLint;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.bluetooth.BleBluetooth;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleIndicateCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.exception.OtherException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.clj.fastble.scan.BleScanner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BleManager {

    private static final BleManager INSTANCE = new BleManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, BleBluetooth> connections = new LinkedHashMap<>();
    private Application context;
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    private BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder().build();
    private boolean logEnabled = true;
    private int maxConnectCount = 7;
    private int operateTimeout = 5000;
    private int reConnectCount = 0;
    private long reConnectInterval = 5000;
    private int splitWriteNum = 20;
    private long connectOverTime = 10000;

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        if (context == null && app != null) {
            context = app;
            if (isSupportBle()) {
                bluetoothManager = (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
            }
            bluetoothAdapter = bluetoothManager != null ? bluetoothManager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
        }
    }

    public Context getContext() {
        return context;
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return bluetoothAdapter;
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRuleConfig = config;
    }

    public BleManager enableLog(boolean enable) {
        logEnabled = enable;
        return this;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public BleManager setOperateTimeout(int timeout) {
        operateTimeout = timeout;
        return this;
    }

    public int getReConnectCount() {
        return reConnectCount;
    }

    public long getReConnectInterval() {
        return reConnectInterval;
    }

    public BleManager setReConnectCount(int count) {
        return setReConnectCount(count, 5000);
    }

    public BleManager setReConnectCount(int count, long interval) {
        reConnectCount = Math.max(0, count);
        reConnectInterval = Math.max(0, interval);
        return this;
    }

    public int getSplitWriteNum() {
        return splitWriteNum;
    }

    public BleManager setSplitWriteNum(int num) {
        if (num > 0) {
            splitWriteNum = num;
        }
        return this;
    }

    public long getConnectOverTime() {
        return connectOverTime;
    }

    public boolean isSupportBle() {
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isBlueEnable() {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    public void scan(BleScanCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("BleScanCallback can not be Null!");
        }
        if (!isBlueEnable()) {
            mainHandler.post(() -> callback.onScanStarted(false));
            return;
        }
        BleScanner.getInstance().scan(scanRuleConfig, callback);
    }

    public void cancelScan() {
        BleScanner.getInstance().stopLeScan();
    }

    public BluetoothGatt connect(BleDevice bleDevice, BleGattCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("BleGattCallback can not be Null!");
        }
        if (!isBlueEnable() || bleDevice == null || bleDevice.getDevice() == null) {
            mainHandler.post(() -> callback.onConnectFail(bleDevice, new OtherException("Bluetooth not enable or device is null!")));
            return null;
        }
        BleBluetooth connection;
        synchronized (connections) {
            connection = connections.get(bleDevice.getKey());
            if (connection == null) {
                connection = new BleBluetooth(bleDevice);
            }
        }
        return connection.connect(scanRuleConfig.isAutoConnect(), callback);
    }

    public BluetoothGatt connect(String mac, BleGattCallback callback) {
        BluetoothDevice device = bluetoothAdapter != null ? bluetoothAdapter.getRemoteDevice(mac) : null;
        return connect(new BleDevice(device), callback);
    }

    /** Called by a connection once its services are discovered. */
    public void addBleBluetooth(BleBluetooth connection) {
        synchronized (connections) {
            connections.put(connection.getDeviceKey(), connection);
            while (connections.size() > maxConnectCount) {
                BleBluetooth oldest = connections.values().iterator().next();
                connections.remove(oldest.getDeviceKey());
                oldest.disconnect();
            }
        }
    }

    public void removeBleBluetooth(BleBluetooth connection) {
        synchronized (connections) {
            if (connections.get(connection.getDeviceKey()) == connection) {
                connections.remove(connection.getDeviceKey());
            }
        }
    }

    private BleBluetooth connection(BleDevice device) {
        if (device == null) {
            return null;
        }
        synchronized (connections) {
            return connections.get(device.getKey());
        }
    }

    public boolean isConnected(BleDevice device) {
        BleBluetooth c = connection(device);
        return c != null && c.isConnected();
    }

    public BluetoothGatt getBluetoothGatt(BleDevice device) {
        BleBluetooth c = connection(device);
        return c != null ? c.getBluetoothGatt() : null;
    }

    public void notify(BleDevice device, String uuidService, String uuidNotify, BleNotifyCallback callback) {
        BleBluetooth c = connection(device);
        if (c == null) {
            mainHandler.post(() -> callback.onNotifyFailure(new OtherException("This device not connect!")));
        } else {
            c.enableNotify(uuidService, uuidNotify, false, callback);
        }
    }

    public void indicate(BleDevice device, String uuidService, String uuidIndicate, BleIndicateCallback callback) {
        BleBluetooth c = connection(device);
        if (c == null) {
            mainHandler.post(() -> callback.onIndicateFailure(new OtherException("This device not connect!")));
        } else {
            c.enableNotify(uuidService, uuidIndicate, true, new BleNotifyCallback() {
                @Override
                public void onNotifySuccess() {
                    callback.onIndicateSuccess();
                }

                @Override
                public void onNotifyFailure(BleException exception) {
                    callback.onIndicateFailure(exception);
                }

                @Override
                public void onCharacteristicChanged(byte[] data) {
                    callback.onCharacteristicChanged(data);
                }
            });
        }
    }

    public void read(BleDevice device, String uuidService, String uuidRead, BleReadCallback callback) {
        BleBluetooth c = connection(device);
        if (c == null) {
            mainHandler.post(() -> callback.onReadFailure(new OtherException("This device is not connected!")));
        } else {
            c.read(uuidService, uuidRead, callback);
        }
    }

    public void write(BleDevice device, String uuidService, String uuidWrite, byte[] data, BleWriteCallback callback) {
        write(device, uuidService, uuidWrite, data, true, callback);
    }

    public void write(BleDevice device, String uuidService, String uuidWrite, byte[] data, boolean split,
                      BleWriteCallback callback) {
        BleBluetooth c = connection(device);
        if (c == null) {
            if (callback != null) {
                mainHandler.post(() -> callback.onWriteFailure(new OtherException("This device not connect!")));
            }
        } else {
            c.write(uuidService, uuidWrite, data, split, callback);
        }
    }

    public void removeConnectGattCallback(BleDevice device) {
        BleBluetooth c = connection(device);
        if (c != null) {
            c.removeConnectGattCallback();
        }
    }

    public void removeNotifyCallback(BleDevice device, String uuidNotify) {
        BleBluetooth c = connection(device);
        if (c != null) {
            c.removeNotifyCallback(uuidNotify);
        }
    }

    public void removeReadCallback(BleDevice device, String uuidRead) {
        BleBluetooth c = connection(device);
        if (c != null) {
            c.removeReadCallback(uuidRead);
        }
    }

    public void removeWriteCallback(BleDevice device, String uuidWrite) {
        BleBluetooth c = connection(device);
        if (c != null) {
            c.removeWriteCallback(uuidWrite);
        }
    }

    public void disconnect(BleDevice device) {
        BleBluetooth c = connection(device);
        if (c != null) {
            c.disconnect();
        }
    }

    public void disconnectAllDevice() {
        List<BleBluetooth> all;
        synchronized (connections) {
            all = new ArrayList<>(connections.values());
        }
        for (BleBluetooth c : all) {
            c.disconnect();
        }
    }

    public void destroy() {
        List<BleBluetooth> all;
        synchronized (connections) {
            all = new ArrayList<>(connections.values());
            connections.clear();
        }
        for (BleBluetooth c : all) {
            c.destroy();
        }
    }
}
