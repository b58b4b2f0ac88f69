/*
 * Static helpers over the fastble BleManager singleton for connecting, disconnecting, enabling
 * notify or indicate, and writing, each forwarding results to a callback interface. They also find
 * mice by asking the adapter for bonded devices and keeping those that report connected and whose
 * names start with "sunlogin" in any case. The connection state comes from reflective calls to
 * BluetoothAdapter.getConnectionState and BluetoothDevice.isConnected. On Android 12 and above,
 * the lookups return null unless BLUETOOTH_CONNECT is granted.
 */
package app.ble;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.clj.fastble.data.BleDevice;

import app.util.AppLog;
import app.util.VersionUtils;

import app.packet.PacketListener;

import com.brivatia.sunlogin.wrapper.BleGattCallbackWrapper;

import ble.control.BleCallback;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * @Desc 蓝牙工具类
 */
public class BleUtils {

    /**
     * 用于连接蓝牙设备（简化回调）
     *
     * @param bleDevice BleDevice实例
     * @param listener  连接过程的事件监听
     */
    public static void connectWithListener(BleDevice bleDevice, final BleCallback listener) {
        // Adapts fastble's GATT callback to BleCallback's three methods and logs each event; with
        // a null listener only the log happens.
        connect(bleDevice, new BleGattCallbackWrapper() {
            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                AppLog.info(AppLog.tag,">>>>>>>>>>>>onConnectSuccess");
                if (listener != null) {
                    listener.onConnected(bleDevice);
                }
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, com.clj.fastble.exception.BleException exception) {
                AppLog.info(AppLog.tag,">>>>>>>>>>>>onConnectFail");
                if (listener != null) {
                    listener.onError(bleDevice, exception);
                }
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
                AppLog.info(AppLog.tag,">>>>>>>>>>>>onDisConnected");
                if (listener != null) {
                    listener.onDisconnected(bleDevice);
                }
            }
        });
    }

    /**
     * 用于连接蓝牙设备
     *
     * @param bleDevice      BleDevice实例
     * @param bleConnectCallback 连接过程的事件监听
     */
    public static void connect(BleDevice bleDevice, com.clj.fastble.callback.BleGattCallback bleConnectCallback) {
        // Every connection goes through the shared BleManager singleton.
        com.clj.fastble.BleManager.getInstance().connect(bleDevice, bleConnectCallback);
    }


    /**
     * 用于断开与设备的连接
     *
     * @param bleDevice BleDevice实例
     */
    public static void disconnect(BleDevice bleDevice) {
        com.clj.fastble.BleManager.getInstance().disconnect(bleDevice);
    }

    /**
     * 获取已连接的设备
     */
    public static List<BluetoothDevice> getConnectedMouseDevices(Context mContext) {
        // Null signals a missing permission, distinct from the empty list returned when nothing
        // matches or the adapter is absent or not connected.
        if (VersionUtils.isAndroid12OrAbove() && ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }

        List<BluetoothDevice> result = new ArrayList<>();
        try {
            Set<BluetoothDevice> devices = getBondedConnectedDevices(mContext);
            if (devices == null) {
                return result;
            }
            for (BluetoothDevice device : devices) {
                if (device == null) {
                    continue;
                }
                String deviceName = device.getName();
                boolean connectState = isDeviceConnected(device);
                // Keeps a device only if it is connected and its name is non-empty and starts with
                // "sunlogin" in any case. For example, "SunLogin M2" passes and "Mouse" does not.
                if (connectState && !TextUtils.isEmpty(deviceName) && deviceName.toLowerCase().startsWith("sunlogin")) {
                    result.add(device);
                }
            }
        } catch (Exception e) {
            // Reflection failures are swallowed, so the caller gets whatever matched before the
            // exception.
            e.printStackTrace();
        }
        return result;
    }

    public static Set<BluetoothDevice> getBondedConnectedDevices(Context mContext) throws Exception {
        if (VersionUtils.isAndroid12OrAbove() && ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return null;
        }
        // Reads the adapter's connection state by reflection and returns the bonded set only when
        // it is STATE_CONNECTED, otherwise null; reflection errors propagate to the caller.
        Method method = BluetoothAdapter.class.getDeclaredMethod("getConnectionState", (Class[]) null);
        method.setAccessible(true);
        int state = (int) method.invoke(adapter, (Object[]) null);
        if (state == BluetoothAdapter.STATE_CONNECTED) {
            return adapter.getBondedDevices();
        }
        return null;

    }

    public static boolean isDeviceConnected(BluetoothDevice device) throws Exception {
        // Reflective call that throws if the method cannot be found or invoked.
        Method isConnectedMethod = BluetoothDevice.class.getDeclaredMethod("isConnected", (Class[]) null);
        isConnectedMethod.setAccessible(true);
        boolean isConnected = (boolean) isConnectedMethod.invoke(device, (Object[]) null);
        return isConnected;
    }

    /**
     * 判断是否存在已连接的鼠标蓝牙设备
     *
     * @return true 存在，反之。
     */
    public static boolean hasConnectedMouseDevice(Context context) {
        try {
            java.util.List<BluetoothDevice> devices = getConnectedMouseDevices(context);
            // False when the permission is missing (null result) or when no device matches.
            return devices != null && devices.size() > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 设置Notify回调监听
     *
     * @param bleDevice          BleDevice实例
     * @param serviceUUID        Service的UUID
     * @param notifyCharacterUUID Characteristic的UUID
     * @param packetListener          数据来包回调
     */
    public static void enableNotify(BleDevice bleDevice, String serviceUUID, String notifyCharacterUUID, final PacketListener packetListener) {
        // Forwards notification data to onData and failures to onError; success is ignored.
        com.clj.fastble.BleManager.getInstance().notify(bleDevice, serviceUUID, notifyCharacterUUID, new com.clj.fastble.callback.BleNotifyCallback() {
            @Override
            public void onNotifySuccess() {

            }

            @Override
            public void onNotifyFailure(com.clj.fastble.exception.BleException exception) {
                AppLog.error(AppLog.tag,"notifyData: >>>>>>>>>" + exception);
                if (packetListener != null) {
                    packetListener.onError(exception);
                }
            }

            @Override
            public void onCharacteristicChanged(byte[] data) {
                if (packetListener != null) {
                    packetListener.onData(data);
                }
            }
        });
    }


    /**
     * 设置Indicate回调监听
     *
     * @param bleDevice            BleDevice实例
     * @param serviceUUID          Service的UUID
     * @param notifyCharacterUUID Characteristic的UUID
     * @param packetListener          数据来包回调
     */
    public static void enableIndicate(BleDevice bleDevice, String serviceUUID, String notifyCharacterUUID, final PacketListener packetListener) {
        // Same as enableNotify, but uses indications.
        com.clj.fastble.BleManager.getInstance().indicate(bleDevice, serviceUUID, notifyCharacterUUID, new com.clj.fastble.callback.BleIndicateCallback() {

            @Override
            public void onIndicateSuccess() {

            }

            @Override
            public void onIndicateFailure(com.clj.fastble.exception.BleException exception) {
                AppLog.error(AppLog.tag,"notifyData: >>>>>>>>>" + exception);
                if (packetListener != null) {
                    packetListener.onError(exception);
                }
            }

            @Override
            public void onCharacteristicChanged(byte[] data) {
                if (packetListener != null) {
                    packetListener.onData(data);
                }

            }
        });
    }


    /**
     * 向蓝牙设备进行数据的写入操作
     *
     * @param bleDevice         BleDevice实例
     * @param serviceUUID       对应Service的UUID
     * @param writeCharacterUUID 对应Characteristic的UUID
     * @param command           对应要写入的指令
     * @param packetListener         写入操作回调
     */
    public static void writeData(BleDevice bleDevice, byte[] command, String serviceUUID, String writeCharacterUUID, final PacketListener packetListener) {

        // The false argument is fastble's split flag, so the command goes out as one write;
        // success passes the written bytes to onData, the same method that carries incoming data.
        com.clj.fastble.BleManager.getInstance().write(bleDevice, serviceUUID, writeCharacterUUID, command, false, new com.clj.fastble.callback.BleWriteCallback() {

            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                if (packetListener != null) {
                    packetListener.onData(justWrite);
                }
            }

            @Override
            public void onWriteFailure(com.clj.fastble.exception.BleException exception) {
                AppLog.error(AppLog.tag,"onWriteFailure: >>>>>>>>>" + exception);
                if (packetListener != null) {
                    packetListener.onError(exception);
                }
            }
        });
    }
}
