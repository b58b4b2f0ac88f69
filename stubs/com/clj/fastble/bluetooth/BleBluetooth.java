// Stand-in for FastBle (com.clj.fastble, not served here): one GATT connection to a device. It connects, discovers
// the services, retries a failed connect as configured, and runs notify, read and write operations on
// characteristics, handing the results to the callers' callbacks on the main thread.
package com.clj.fastble.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.GattException;
import com.clj.fastble.exception.OtherException;
import com.clj.fastble.exception.TimeoutException;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class BleBluetooth {

    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BleDevice bleDevice;
    private BleGattCallback gattCallback;
    private BluetoothGatt gatt;
    private boolean connected;
    private boolean activeDisconnect;
    private int retries;
    private final Map<String, BleNotifyCallback> notifyCallbacks = new HashMap<>();
    private final Map<String, BleReadCallback> readCallbacks = new HashMap<>();
    private final Map<String, WriteJob> writeJobs = new HashMap<>();

    private final Runnable connectTimeout = () -> {
        BluetoothGatt g = gatt;
        if (!connected) {
            closeGatt();
            connectFailed(g, new TimeoutException());
        }
    };

    public BleBluetooth(BleDevice bleDevice) {
        this.bleDevice = bleDevice;
    }

    public BleDevice getDevice() {
        return bleDevice;
    }

    public String getDeviceKey() {
        return bleDevice.getKey();
    }

    public BluetoothGatt getBluetoothGatt() {
        return gatt;
    }

    public boolean isConnected() {
        return connected;
    }

    public synchronized void setGattCallback(BleGattCallback callback) {
        gattCallback = callback;
    }

    @SuppressLint("MissingPermission")
    public synchronized BluetoothGatt connect(boolean autoConnect, BleGattCallback callback) {
        gattCallback = callback;
        activeDisconnect = false;
        retries = 0;
        final BleGattCallback cb = callback;
        if (cb != null) {
            handler.post(cb::onStartConnect);
        }
        return openGatt(autoConnect);
    }

    @SuppressLint("MissingPermission")
    private BluetoothGatt openGatt(boolean autoConnect) {
        if (bleDevice.getDevice() == null) {
            connectFailed(null, new OtherException("no device"));
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            gatt = bleDevice.getDevice().connectGatt(BleManager.getInstance().getContext(), autoConnect, coreCallback,
                    android.bluetooth.BluetoothDevice.TRANSPORT_LE);
        } else {
            gatt = bleDevice.getDevice().connectGatt(BleManager.getInstance().getContext(), autoConnect, coreCallback);
        }
        if (gatt == null) {
            connectFailed(null, new OtherException("GATT connect exception occurred!"));
            return null;
        }
        handler.removeCallbacks(connectTimeout);
        handler.postDelayed(connectTimeout, BleManager.getInstance().getConnectOverTime());
        return gatt;
    }

    private void connectFailed(BluetoothGatt g, com.clj.fastble.exception.BleException e) {
        handler.removeCallbacks(connectTimeout);
        BleManager manager = BleManager.getInstance();
        if (!activeDisconnect && retries < manager.getReConnectCount()) {
            retries++;
            handler.postDelayed(() -> openGatt(false), manager.getReConnectInterval());
            return;
        }
        manager.removeBleBluetooth(this);
        final BleGattCallback cb = gattCallback;
        if (cb != null) {
            handler.post(() -> cb.onConnectFail(bleDevice, e));
        }
    }

    @SuppressLint("MissingPermission")
    public synchronized void disconnect() {
        activeDisconnect = true;
        if (gatt != null) {
            gatt.disconnect();
        }
        if (!connected) {
            closeGatt();
        }
    }

    @SuppressLint("MissingPermission")
    public synchronized void destroy() {
        activeDisconnect = true;
        connected = false;
        handler.removeCallbacksAndMessages(null);
        closeGatt();
        notifyCallbacks.clear();
        readCallbacks.clear();
        writeJobs.clear();
        gattCallback = null;
    }

    @SuppressLint("MissingPermission")
    private void closeGatt() {
        if (gatt != null) {
            try {
                gatt.close();
            } catch (RuntimeException ignored) {
                // already closed
            }
        }
    }

    private BluetoothGattCharacteristic find(String serviceUuid, String characteristicUuid) {
        if (gatt == null || serviceUuid == null || characteristicUuid == null) {
            return null;
        }
        BluetoothGattService service = gatt.getService(UUID.fromString(serviceUuid));
        return service != null ? service.getCharacteristic(UUID.fromString(characteristicUuid)) : null;
    }

    @SuppressLint("MissingPermission")
    public synchronized void enableNotify(String serviceUuid, String characteristicUuid, boolean indicate,
                                          BleNotifyCallback callback) {
        BluetoothGattCharacteristic ch = find(serviceUuid, characteristicUuid);
        if (ch == null || !gatt.setCharacteristicNotification(ch, true)) {
            handler.post(() -> callback.onNotifyFailure(new OtherException("this characteristic not support notify!")));
            return;
        }
        notifyCallbacks.put(characteristicUuid.toLowerCase(), callback);
        BluetoothGattDescriptor descriptor = ch.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        if (descriptor == null) {
            handler.post(callback::onNotifySuccess);
            return;
        }
        descriptor.setValue(indicate ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        if (!gatt.writeDescriptor(descriptor)) {
            notifyCallbacks.remove(characteristicUuid.toLowerCase());
            handler.post(() -> callback.onNotifyFailure(new OtherException("gatt writeDescriptor fail")));
        }
    }

    @SuppressLint("MissingPermission")
    public synchronized boolean disableNotify(String serviceUuid, String characteristicUuid) {
        BluetoothGattCharacteristic ch = find(serviceUuid, characteristicUuid);
        notifyCallbacks.remove(characteristicUuid != null ? characteristicUuid.toLowerCase() : null);
        return ch != null && gatt.setCharacteristicNotification(ch, false);
    }

    @SuppressLint("MissingPermission")
    public synchronized void read(String serviceUuid, String characteristicUuid, BleReadCallback callback) {
        BluetoothGattCharacteristic ch = find(serviceUuid, characteristicUuid);
        if (ch == null || (ch.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) == 0) {
            handler.post(() -> callback.onReadFailure(new OtherException("this characteristic not support read!")));
            return;
        }
        readCallbacks.put(characteristicUuid.toLowerCase(), callback);
        if (!gatt.readCharacteristic(ch)) {
            readCallbacks.remove(characteristicUuid.toLowerCase());
            handler.post(() -> callback.onReadFailure(new OtherException("gatt readCharacteristic fail")));
        }
    }

    public synchronized void write(String serviceUuid, String characteristicUuid, byte[] data, boolean split,
                                   BleWriteCallback callback) {
        BluetoothGattCharacteristic ch = find(serviceUuid, characteristicUuid);
        if (ch == null || (ch.getProperties() & (BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) == 0) {
            if (callback != null) {
                handler.post(() -> callback.onWriteFailure(new OtherException("this characteristic not support write!")));
            }
            return;
        }
        if (data == null || data.length == 0) {
            if (callback != null) {
                handler.post(() -> callback.onWriteFailure(new OtherException("the data to be written is empty")));
            }
            return;
        }
        WriteJob job = new WriteJob(ch, callback);
        int size = split ? Math.max(1, BleManager.getInstance().getSplitWriteNum()) : data.length;
        for (int i = 0; i < data.length; i += size) {
            byte[] packet = new byte[Math.min(size, data.length - i)];
            System.arraycopy(data, i, packet, 0, packet.length);
            job.packets.add(packet);
        }
        job.total = job.packets.size();
        writeJobs.put(characteristicUuid.toLowerCase(), job);
        writeNext(job);
    }

    @SuppressLint("MissingPermission")
    private void writeNext(WriteJob job) {
        byte[] packet = job.packets.peek();
        if (packet == null) {
            writeJobs.remove(job.characteristic.getUuid().toString().toLowerCase());
            return;
        }
        job.characteristic.setValue(packet);
        if (!gatt.writeCharacteristic(job.characteristic)) {
            writeJobs.remove(job.characteristic.getUuid().toString().toLowerCase());
            if (job.callback != null) {
                handler.post(() -> job.callback.onWriteFailure(new OtherException("gatt writeCharacteristic fail")));
            }
        }
    }

    public synchronized void removeNotifyCallback(String characteristicUuid) {
        if (characteristicUuid != null) {
            notifyCallbacks.remove(characteristicUuid.toLowerCase());
        }
    }

    public synchronized void removeReadCallback(String characteristicUuid) {
        if (characteristicUuid != null) {
            readCallbacks.remove(characteristicUuid.toLowerCase());
        }
    }

    public synchronized void removeWriteCallback(String characteristicUuid) {
        if (characteristicUuid != null) {
            writeJobs.remove(characteristicUuid.toLowerCase());
        }
    }

    public synchronized void removeConnectGattCallback() {
        gattCallback = null;
    }

    private static final class WriteJob {
        final BluetoothGattCharacteristic characteristic;
        final BleWriteCallback callback;
        final ArrayDeque<byte[]> packets = new ArrayDeque<>();
        int total;
        int current;

        WriteJob(BluetoothGattCharacteristic characteristic, BleWriteCallback callback) {
            this.characteristic = characteristic;
            this.callback = callback;
        }
    }

    private final BluetoothGattCallback coreCallback = new BluetoothGattCallback() {
        @SuppressLint("MissingPermission")
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                if (!g.discoverServices()) {
                    g.close();
                    connectFailed(g, new OtherException("GATT discover services exception occurred!"));
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                handler.removeCallbacks(connectTimeout);
                if (connected) {
                    connected = false;
                    g.close();
                    BleManager.getInstance().removeBleBluetooth(BleBluetooth.this);
                    final BleGattCallback cb = gattCallback;
                    final boolean active = activeDisconnect;
                    if (cb != null) {
                        handler.post(() -> cb.onDisConnected(active, bleDevice, g, status));
                    }
                } else {
                    g.close();
                    connectFailed(g, new GattException(status));
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            handler.removeCallbacks(connectTimeout);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                gatt = g;
                connected = true;
                BleManager.getInstance().addBleBluetooth(BleBluetooth.this);
                final BleGattCallback cb = gattCallback;
                if (cb != null) {
                    handler.post(() -> cb.onConnectSuccess(bleDevice, g, status));
                }
            } else {
                connectFailed(g, new GattException(status));
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            final BleNotifyCallback cb;
            synchronized (BleBluetooth.this) {
                cb = notifyCallbacks.get(characteristic.getUuid().toString().toLowerCase());
            }
            final byte[] value = characteristic.getValue();
            if (cb != null) {
                handler.post(() -> cb.onCharacteristicChanged(value));
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            final BleNotifyCallback cb;
            synchronized (BleBluetooth.this) {
                cb = notifyCallbacks.get(descriptor.getCharacteristic().getUuid().toString().toLowerCase());
            }
            if (cb != null) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    handler.post(cb::onNotifySuccess);
                } else {
                    handler.post(() -> cb.onNotifyFailure(new GattException(status)));
                }
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            final BleReadCallback cb;
            synchronized (BleBluetooth.this) {
                cb = readCallbacks.remove(characteristic.getUuid().toString().toLowerCase());
            }
            final byte[] value = characteristic.getValue();
            if (cb != null) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    handler.post(() -> cb.onReadSuccess(value));
                } else {
                    handler.post(() -> cb.onReadFailure(new GattException(status)));
                }
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            synchronized (BleBluetooth.this) {
                WriteJob job = writeJobs.get(characteristic.getUuid().toString().toLowerCase());
                if (job == null) {
                    return;
                }
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    writeJobs.remove(characteristic.getUuid().toString().toLowerCase());
                    if (job.callback != null) {
                        handler.post(() -> job.callback.onWriteFailure(new GattException(status)));
                    }
                    return;
                }
                final byte[] written = job.packets.poll();
                final int current = ++job.current;
                final int total = job.total;
                if (job.callback != null) {
                    handler.post(() -> job.callback.onWriteSuccess(current, total, written));
                }
                writeNext(job);
            }
        }
    };
}
