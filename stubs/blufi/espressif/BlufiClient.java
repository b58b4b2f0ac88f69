// Stand-in for Espressif BluFi (blufi.espressif, not served here): a BluFi session with a device over Bluetooth LE. It connects GATT, finds the BluFi service
// (0xFFFF: write 0xFF01, notify 0xFF02), switches notifications on, and exchanges BluFi frames in plain text
// (no security negotiation, no checksum): Wi-Fi settings (opmode, station SSID and password, then connect) and
// custom data out; the Wi-Fi state report, custom data and errors in. Frames longer than the package limit are
// sent in fragments and incoming fragments are joined.
package blufi.espressif;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.UUID;

import blufi.espressif.params.BlufiConfigureParams;
import blufi.espressif.response.BlufiStatusResponse;

public class BlufiClient {

    private static final UUID SERVICE = UUID.fromString("0000ffff-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
    private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static final int TYPE_CTRL = 0;
    private static final int TYPE_DATA = 1;
    private static final int CTRL_SET_OPMODE = 0x02;
    private static final int CTRL_CONNECT_WIFI = 0x03;
    private static final int CTRL_GET_WIFI_STATUS = 0x05;
    private static final int CTRL_CLOSE_CONNECTION = 0x08;
    private static final int DATA_STA_SSID = 0x02;
    private static final int DATA_STA_PASSWORD = 0x03;
    private static final int DATA_WIFI_STATE = 0x0f;
    private static final int DATA_ERROR = 0x12;
    private static final int DATA_CUSTOM = 0x13;
    private static final int FC_DIRECTION_DEVICE = 0x04;
    private static final int FC_FRAGMENT = 0x10;

    private final Context context;
    private final BluetoothDevice device;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayDeque<byte[]> writes = new ArrayDeque<>();
    private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();
    private BluetoothGattCallback userGattCallback;
    private BlufiCallback blufiCallback;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic writeChar;
    private boolean writing;
    private int sendSequence;
    private int packageLengthLimit = 20;

    public BlufiClient(Context context, BluetoothDevice device) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.device = device;
    }

    public void setGattCallback(BluetoothGattCallback callback) {
        userGattCallback = callback;
    }

    public void setBlufiCallback(BlufiCallback callback) {
        blufiCallback = callback;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    @SuppressLint("MissingPermission")
    public synchronized void connect() {
        if (gatt != null) {
            gatt.close();
        }
        sendSequence = 0;
        writes.clear();
        writing = false;
        gatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
    }

    @SuppressLint("MissingPermission")
    public synchronized void close() {
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
        writeChar = null;
        writes.clear();
    }

    /** Sends the Wi-Fi settings; onPostConfigureParams tells whether they were written. */
    public void configure(BlufiConfigureParams params) {
        boolean ok = post(TYPE_CTRL, CTRL_SET_OPMODE, new byte[]{(byte) params.getOpMode()});
        if (ok && (params.getOpMode() & 1) != 0) {
            byte[] ssid = params.getStaSSIDBytes() != null ? params.getStaSSIDBytes() : new byte[0];
            byte[] password = params.getStaPassword() != null
                    ? params.getStaPassword().getBytes(StandardCharsets.UTF_8) : new byte[0];
            ok = post(TYPE_DATA, DATA_STA_SSID, ssid) && post(TYPE_DATA, DATA_STA_PASSWORD, password)
                    && post(TYPE_CTRL, CTRL_CONNECT_WIFI, new byte[0]);
        }
        final boolean success = ok;
        final BlufiCallback cb = blufiCallback;
        if (cb != null) {
            handler.post(() -> cb.onPostConfigureParams(this, success ? BlufiCallback.STATUS_SUCCESS
                    : BlufiCallback.CODE_WRITE_DATA_FAILED));
        }
    }

    public void postCustomData(byte[] data) {
        final boolean ok = post(TYPE_DATA, DATA_CUSTOM, data != null ? data : new byte[0]);
        final BlufiCallback cb = blufiCallback;
        if (cb != null) {
            handler.post(() -> cb.onPostCustomDataResult(this, ok ? BlufiCallback.STATUS_SUCCESS
                    : BlufiCallback.CODE_WRITE_DATA_FAILED, data));
        }
    }

    /** Queues one BluFi frame, in fragments when needed; false when the device is not ready. */
    private synchronized boolean post(int type, int subType, byte[] data) {
        if (gatt == null || writeChar == null) {
            return false;
        }
        int typeByte = (subType << 2) | type;
        int room = packageLengthLimit - 4;
        if (data.length <= room) {
            enqueue(frame(typeByte, 0, data, 0, data.length));
        } else {
            int offset = 0;
            while (offset < data.length) {
                int remaining = data.length - offset;
                if (remaining > room) {
                    int len = room - 2;
                    byte[] chunk = new byte[len + 2];
                    chunk[0] = (byte) (remaining & 0xff);
                    chunk[1] = (byte) ((remaining >> 8) & 0xff);
                    System.arraycopy(data, offset, chunk, 2, len);
                    enqueue(frame(typeByte, FC_FRAGMENT, chunk, 0, chunk.length));
                    offset += len;
                } else {
                    enqueue(frame(typeByte, 0, data, offset, remaining));
                    offset += remaining;
                }
            }
        }
        return true;
    }

    private byte[] frame(int typeByte, int frameControl, byte[] data, int offset, int length) {
        byte[] out = new byte[4 + length];
        out[0] = (byte) typeByte;
        out[1] = (byte) frameControl;
        out[2] = (byte) (sendSequence++ & 0xff);
        out[3] = (byte) length;
        System.arraycopy(data, offset, out, 4, length);
        return out;
    }

    private void enqueue(byte[] packet) {
        writes.add(packet);
        if (!writing) {
            writeNext();
        }
    }

    @SuppressLint("MissingPermission")
    private void writeNext() {
        byte[] packet = writes.poll();
        if (packet == null || gatt == null || writeChar == null) {
            writing = false;
            return;
        }
        writing = true;
        writeChar.setValue(packet);
        if (!gatt.writeCharacteristic(writeChar)) {
            writing = false;
            writes.clear();
            final BlufiCallback cb = blufiCallback;
            if (cb != null) {
                handler.post(() -> cb.onError(this, BlufiCallback.CODE_WRITE_DATA_FAILED));
            }
        }
    }

    private void onNotification(byte[] value) {
        if (value == null || value.length < 4) {
            return;
        }
        int typeByte = value[0] & 0xff;
        int frameControl = value[1] & 0xff;
        int length = value[3] & 0xff;
        if ((frameControl & FC_DIRECTION_DEVICE) == 0 || value.length < 4 + length) {
            return;
        }
        int start = 4;
        if ((frameControl & FC_FRAGMENT) != 0) {
            start += 2;
            length -= 2;
        }
        incoming.write(value, start, Math.max(0, length));
        if ((frameControl & FC_FRAGMENT) != 0) {
            return;
        }
        byte[] data = incoming.toByteArray();
        incoming.reset();
        int type = typeByte & 0x3;
        int subType = typeByte >> 2;
        final BlufiCallback cb = blufiCallback;
        if (type != TYPE_DATA || cb == null) {
            return;
        }
        switch (subType) {
            case DATA_WIFI_STATE:
                final BlufiStatusResponse response = parseStatus(data);
                handler.post(() -> cb.onDeviceStatusResponse(this, BlufiCallback.STATUS_SUCCESS, response));
                break;
            case DATA_CUSTOM:
                handler.post(() -> cb.onReceiveCustomData(this, BlufiCallback.STATUS_SUCCESS, data));
                break;
            case DATA_ERROR:
                final int code = data.length > 0 ? data[0] & 0xff : -1;
                handler.post(() -> cb.onError(this, code));
                break;
            default:
                break;
        }
    }

    private static BlufiStatusResponse parseStatus(byte[] data) {
        BlufiStatusResponse response = new BlufiStatusResponse();
        if (data.length >= 3) {
            response.setOpMode(data[0] & 0xff);
            response.setStaConnectionStatus(data[1] & 0xff);
            response.setSoftAPConnectionCount(data[2] & 0xff);
            int i = 3;
            while (i + 2 <= data.length) {
                int subType = data[i] & 0xff;
                int len = data[i + 1] & 0xff;
                if (i + 2 + len > data.length) {
                    break;
                }
                if (subType == 0x01) {
                    StringBuilder bssid = new StringBuilder();
                    for (int k = 0; k < len; k++) {
                        bssid.append(k > 0 ? ":" : "").append(String.format("%02x", data[i + 2 + k] & 0xff));
                    }
                    response.setStaBSSID(bssid.toString());
                } else if (subType == 0x02) {
                    response.setStaSSID(new String(data, i + 2, len, StandardCharsets.UTF_8));
                }
                i += 2 + len;
            }
        }
        return response;
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @SuppressLint("MissingPermission")
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                synchronized (BlufiClient.this) {
                    writeChar = null;
                    writes.clear();
                    writing = false;
                }
            }
            if (userGattCallback != null) {
                userGattCallback.onConnectionStateChange(g, status, newState);
            }
        }

        @SuppressLint("MissingPermission")
        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            BluetoothGattService service = status == BluetoothGatt.GATT_SUCCESS ? g.getService(SERVICE) : null;
            BluetoothGattCharacteristic write = service != null ? service.getCharacteristic(WRITE) : null;
            BluetoothGattCharacteristic notify = service != null ? service.getCharacteristic(NOTIFY) : null;
            if (write != null && notify != null) {
                synchronized (BlufiClient.this) {
                    writeChar = write;
                }
                g.setCharacteristicNotification(notify, true);
                BluetoothGattDescriptor descriptor = notify.getDescriptor(CCC);
                if (descriptor != null) {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    g.writeDescriptor(descriptor);
                }
            }
            if (userGattCallback != null) {
                userGattCallback.onServicesDiscovered(g, status);
            }
            final BlufiCallback cb = blufiCallback;
            if (cb != null) {
                handler.post(() -> cb.onGattPrepared(BlufiClient.this, g, service, write, notify));
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            synchronized (BlufiClient.this) {
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    writes.clear();
                }
                writeNext();
            }
            if (userGattCallback != null) {
                userGattCallback.onCharacteristicWrite(g, characteristic, status);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            if (NOTIFY.equals(characteristic.getUuid())) {
                onNotification(characteristic.getValue());
            }
            if (userGattCallback != null) {
                userGattCallback.onCharacteristicChanged(g, characteristic);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (userGattCallback != null) {
                userGattCallback.onDescriptorWrite(g, descriptor, status);
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                packageLengthLimit = Math.max(20, mtu - 3);
            }
            if (userGattCallback != null) {
                userGattCallback.onMtuChanged(g, mtu, status);
            }
        }
    };
}
