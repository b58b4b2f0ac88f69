/*
 * Base class for Bluetooth LE device operations built on the FastBle BleManager singleton.
 * Subclasses override the empty request hooks, and the main-looper handler replays those hooks as
 * delayed polls, each only while isDeviceConnected() returns true. writeData sends bytes to a
 * service/characteristic pair and notifyData subscribes to one, both forwarding results to an
 * IDeviceOpListener. getSystemConnectedSunLoginBleMouse uses reflection on the adapter and devices
 * to list system-connected devices whose name starts with a prefix. removeAllLooper cancels every
 * pending poll and stops network polling.
 */
package com.brivatia.sunlogin.util.bluetooth.operate;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.util.BuildConfig;
import com.brivatia.sunlogin.util.ContextHolder;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.ToastUtils;
import com.brivatia.sunlogin.util.bluetooth.IDeviceOpListener;
import com.brivatia.sunlogin.util.bluetooth.ProtocolGenAndParse;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * des: 蓝牙连接操作抽象类
 *
 */
public abstract class BaseBlueToothOp {
    /**
     * Message codes for the handler; each one maps to exactly one request hook below.
     */
    protected final int MSG_GET_WIFI_STATUS = 1;
    protected final int MSG_GET_ETH_STATUS = 2;
    protected final int MSG_GET_BIND_STATUS = 3;
    protected final int MSG_GET_CODE_PWD = 4;
    /**
     * Poll delays in milliseconds, as passed to sendEmptyMessageDelayed by subclasses: 5000 for
     * network status, 2000 for bind status, 4000 for the pairing code.
     */
    protected final long GET_WIFI_STATUS_DELAY = 5000;
    protected final long GET_BIND_STATUS_DELAY = 2000;
    protected final long GET_CODE_PWD_DELAY = 4000;
    protected int getFastCount = 0;
    /**
     * Limit for getFastCount: with 2, the first empty pairing-code reply triggers one retry, and
     * the second reply is delivered even if empty.
     */
    protected final int MAX_GET_FAST_COUNT = 2;
    protected boolean deviceConnected = false;
    /**
     * Gates network-status polling in subclasses; removeAllLooper clears it so a late reply cannot
     * reschedule a network poll.
     */
    protected boolean isGetNetLopper = false;
    protected IConnectListener connectListener;

    /**
     * Runs on the main looper, so hooks fire on the UI thread; if the device is no longer
     * connected the message is dropped and nothing re-posts it, which ends that poll.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_GET_WIFI_STATUS && isDeviceConnected()) {
                getWifiStatus();
            } else if (msg.what == MSG_GET_ETH_STATUS && isDeviceConnected()) {
                getEthStatus();
            } else if (msg.what == MSG_GET_BIND_STATUS && isDeviceConnected()) {
                getBindStatus();
            } else if (msg.what == MSG_GET_CODE_PWD && isDeviceConnected()) {
                getMiteBex();
            }
        }
    };
    /**
     * Shared by subclasses to build request frames and parse notification replies.
     */
    protected final ProtocolGenAndParse protocolGenAndParse = new ProtocolGenAndParse();

    /**
     * Empty default; subclasses that need search or connect behaviour override these hooks.
     */
    void deviceSearch() {

    }
    void deviceConnect(Context context) {

    }

    public void deviceConnect(BleDevice bleDevice, IConnectListener iConnectListener) {

    }

    /**
     * Connection results arrive only through the callback; subclasses use it to update their
     * state.
     */
    protected void connect(BleDevice bleDevice, BleGattCallback bleGattCallback) {
        BleManager.getInstance().connect(bleDevice, bleGattCallback);
    }

    /**
     * Returns null when BuildConfig.hasS() is true and BLUETOOTH_CONNECT is not granted, but an
     * empty list when the adapter yields no set.
     */
    protected List<BluetoothDevice> getSystemConnectedSunLoginBleMouse(Context context, String bleMouseDeviceName) {
        if (BuildConfig.hasS()) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
        }
        List<BluetoothDevice> deviceList = new ArrayList<>();
        try {
            Set<BluetoothDevice> connectedBleDevice = getSystemConnectedBleDevice(context);
            if (connectedBleDevice == null) {
                return deviceList;
            }

            // The set holds every bonded device, so each one is checked again for a live
            // connection.
            for (BluetoothDevice bluetoothDevice : connectedBleDevice) {
                if (bluetoothDevice == null) {
                    continue;
                }
                String name = bluetoothDevice.getName();
                boolean connected = isDeviceConnected(bluetoothDevice);
                // Only the device name is lowercased, so the prefix must be lowercase to match;
                // for example "SunLogin-M1" becomes "sunlogin-m1" and matches "sunlogin".
                if (connected && !TextUtils.isEmpty(name) && name.toLowerCase().startsWith(bleMouseDeviceName)) {
                    deviceList.add(bluetoothDevice);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceList;
    }


    /**
     * Calls BluetoothDevice.isConnected through reflection; a missing method or failed invoke is
     * thrown to the caller.
     */
    public static boolean isDeviceConnected(BluetoothDevice device) throws Exception {
        Method isConnectedMethod = BluetoothDevice.class.getDeclaredMethod("isConnected");
        isConnectedMethod.setAccessible(true);
        return (boolean) isConnectedMethod.invoke(device);

    }

    private static Set<BluetoothDevice> getSystemConnectedBleDevice(Context context) throws Exception {
        if (BuildConfig.hasS()) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
        }
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            return null;
        }

        // The adapter's connection state is read by reflection; only STATE_CONNECTED returns the
        // bonded set, every other state returns null.
        Method m = BluetoothAdapter.class.getDeclaredMethod("getConnectionState");
        m.setAccessible(true);
        int state = (int) m.invoke(bluetoothAdapter);
        final Set<BluetoothDevice> devices = null;
        if (state == BluetoothAdapter.STATE_CONNECTED) {
            return bluetoothAdapter.getBondedDevices();
        }
        return devices;
    }



    public void disconnectedDevice() {

    }

    /**
     * Disconnect results come back through the BleGattCallback given to connect.
     */
    public void disconnectedDevice(BleDevice bleDevice) {
        BleManager.getInstance().disconnect(bleDevice);
    }


    /**
     * Empty device-command hooks; BlePlugOp overrides each one to write a request, and replies
     * arrive through its notification subscription.
     */
    public void setWifiInfo(String ssName, String ssPwd) {

    }

    public void getDeviceSn() {

    }

    public void getWifiStatus() {

    }

    public void getEthStatus() {

    }

    public void getMiteBex() {

    }

    public void setVisitPwd(String pwd, String confirmPwd) {

    }

    public void startBindRequest(String deviceName, String randomCode, String account, String password) {

    }

    public void getBindStatus() {

    }

    public void getEthIp() {

    }

    public void setEthIp(String ip, String mask, String gateway, String dns1, String dns2) {

    }

    /**
     * The flag is cleared first so a reply handled after this call cannot start network polling
     * again.
     */
    public void removeAllLooper() {
        isGetNetLopper = false;
        if (handler != null) {
            handler.removeMessages(MSG_GET_WIFI_STATUS);
            handler.removeMessages(MSG_GET_ETH_STATUS);
            handler.removeMessages(MSG_GET_BIND_STATUS);
            handler.removeMessages(MSG_GET_CODE_PWD);
        }
    }

    /**
     * Only subclass connect callbacks change deviceConnected.
     */
    public boolean isDeviceConnected() {
        return deviceConnected;
    }

    public void writeData(BleDevice bleDevice, byte[] data, String serviceUuid, String writeUuid, IDeviceOpListener opListener) {
        // When not connected, a toast is shown and opListener is never called.
        if (!isDeviceConnected()) {
            ToastUtils.showSingleToast(R.string.str_scanning_no_device, ContextHolder.getContext());
            return;
        }
        // The data is written without splitting; on success the listener gets justWrite, the bytes
        // that were sent, not a device reply.
        BleManager.getInstance().write(bleDevice, serviceUuid, writeUuid, data, false, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                if (opListener != null) {
                    opListener.onSuccess(justWrite);
                }
            }

            @Override
            public void onWriteFailure(BleException exception) {
                LogUtil.e(LogUtil.TAG, "onWriteFailure: >>>>>>>>>" + exception);
                if (opListener != null) {
                    opListener.onFailed(exception);
                }
            }
        });
    }

    /**
     * The characteristic named by writeUuid is also used for notifications; each changed value
     * goes to onSuccess and a subscription failure to onFailed.
     */
    protected void notifyData(BleDevice bleDevice, String serviceUuid, String writeUuid, IDeviceOpListener opListener) {
        BleManager.getInstance().notify(bleDevice, serviceUuid, writeUuid, new BleNotifyCallback() {
            @Override
            public void onNotifySuccess() {

            }

            @Override
            public void onNotifyFailure(BleException exception) {
                LogUtil.e(LogUtil.TAG, "notifyData: >>>>>>>>>" + exception);
                if (opListener != null) {
                    opListener.onFailed(exception);
                }
            }

            @Override
            public void onCharacteristicChanged(byte[] data) {
                if (opListener != null) {
                    opListener.onSuccess(data);
                }
            }
        });
    }

    /**
     * This listener receives protocol results, separate from the per-call listener given to
     * deviceConnect.
     */
    public void setConnectListener(IConnectListener connectListener) {
        this.connectListener = connectListener;
    }
}
