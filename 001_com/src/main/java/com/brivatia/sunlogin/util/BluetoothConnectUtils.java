/*
 * Handles Bluetooth work around plug devices, mice and keyboards through shared static state.
 * parseBluetoothFilterName fills a name-filter list, and isSunLoginPlug then tests scanned device
 * names against it. The system-device helpers read the adapter's bonded devices through hidden
 * methods called by reflection, keep only those that are connected, and then look for mice or
 * keyboards or unpair a mouse. One BluFi client is shared by all callers: connectBleDevice creates
 * it, configureNetwork and postCustomData use it, and closeBluFiClient releases it, so the two
 * senders do nothing unless a client is open.
 */
package com.brivatia.sunlogin.util;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import blufi.espressif.BlufiCallback;
import blufi.espressif.BlufiClient;
import blufi.espressif.params.BlufiConfigureParams;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.data.BleDevice;
import com.brivatia.sunlogin.bean.hardware.SmartHardwareBean;
import com.brivatia.sunlogin.bean.hardware.SmartHardwareList;
import com.brivatia.sunlogin.util.bluetooth.BluetoothFactory;
import com.brivatia.sunlogin.util.bluetooth.operate.BaseBlueToothOp;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class BluetoothConnectUtils {

    /**
     * Already lowercase, so it can be matched as a prefix against names that have been lowercased.
     */
    public static final String BLE_MOUSE_DEVICE_NAME = "sunlogin";

    /**
     * Written only by parseBluetoothFilterName and read by isSunLoginPlug. Nothing removes
     * entries, so they build up across calls, and isSunLoginPlug returns false until the first
     * parse.
     */
    private static final List<String> sunloginPluginFilter = new ArrayList<>();

    /**
     * These defaults are loaded only when parseBluetoothFilterName gets a null list, and they are
     * matched as case-insensitive substrings.
     */
    public static final String P1PRO_BLE_DEVICE_NAME_FILTER = "P1Pro";
    public static final String C1PRO_BLE_DEVICE_NAME_FILTER = "C1Pro BLE";

    public static final String PDU_P8_BLE_DEVICE_NAME_FILTER = "P8";
    public static final String PDU_P8PRO_BLE_DEVICE_NAME_FILTER = "P8Pro";

    public static final String P4_BLE_DEVICE_NAME_FILTER = "P4";

    public static final String C2_BLE_DEVICE_NAME_FILTER = "C2 BLE";

    public static final String Q2PRO_DEVICE_NAME_FILTER = "Q2Pro";

    public static final int CONNECT_FAILED_BLE_DEVICE_STATUS = 133;

    private final static String TAG = "BluetoothConnectUtils";

    /**
     * Holds at most one client at a time. connectBleDevice closes the old client before replacing
     * it, and the field is null after closeBluFiClient.
     */
    private static BlufiClient mBluFiClient;
    /**
     * Created on first use by getBlePlugOp and reused after that.
     */
    private static BaseBlueToothOp baseBlePlugOp;


    /**
     * Hands the connection to the FastBle BleManager singleton, which reports connection events to
     * callback.
     */
    public static void connectBluetooth(BleDevice bleDevice, BleGattCallback callback) {
        BleManager.getInstance().connect(bleDevice, callback);
    }

    /**
     * A null list loads the seven built-in filters. Otherwise each group's models are scanned,
     * null groups, model lists and beans are skipped, and the model name of every type-4 bean is
     * added. For example, two groups that both list a type-4 "X1" add "X1" once.
     */
    public static void parseBluetoothFilterName(List<SmartHardwareList> deviceList) {
        if (null == deviceList) {
            sunloginPluginFilter.add(P1PRO_BLE_DEVICE_NAME_FILTER);
            sunloginPluginFilter.add(C1PRO_BLE_DEVICE_NAME_FILTER);
            sunloginPluginFilter.add(PDU_P8_BLE_DEVICE_NAME_FILTER);
            sunloginPluginFilter.add(PDU_P8PRO_BLE_DEVICE_NAME_FILTER);
            sunloginPluginFilter.add(P4_BLE_DEVICE_NAME_FILTER);
            sunloginPluginFilter.add(C2_BLE_DEVICE_NAME_FILTER);
            sunloginPluginFilter.add(Q2PRO_DEVICE_NAME_FILTER);
            return;
        }
        for (int i = 0; i < deviceList.size(); i++) {
            SmartHardwareList smartHardwareDeviceListLocal = deviceList.get(i);
            if (smartHardwareDeviceListLocal != null) {
                List<SmartHardwareBean> listDevice = smartHardwareDeviceListLocal.getModel();
                if (null != listDevice) {
                    for (int j = 0; j < listDevice.size(); j++) {
                        SmartHardwareBean smartHardwareBean = listDevice.get(j);
                        // type 4: bluetooth plug device
                        if (smartHardwareBean != null && 4 == smartHardwareBean.getType()) {
                            // The contains check stops duplicates across groups and repeat calls.
                            // A null model name can still be stored, but isCurrentBluetoothDevice
                            // treats it as empty, so it never matches.
                            if (!sunloginPluginFilter.contains(smartHardwareBean.getModelName())) {
                                sunloginPluginFilter.add(smartHardwareBean.getModelName());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 判断蓝牙设备名称是否和向日葵蓝牙设备名称过滤
     *
     * @param bluetoothName
     * @return
     */
    public static boolean isSunLoginPlug(String bluetoothName) {
        boolean isSunPlug = false;
        // Filters are tried in list order and the loop stops at the first match. For "P8Pro-01",
        // the lowercase "p8pro-01" already contains "p8", so the P8 filter ends the loop before
        // P8Pro is tried.
        for (int i = 0; i < sunloginPluginFilter.size(); i++) {
            if (isCurrentBluetoothDevice(bluetoothName, sunloginPluginFilter.get(i))) {
                isSunPlug = true;
                break;
            }
        }
        return isSunPlug;
    }

    public static boolean isCurrentBluetoothDevice(String bluetoothName, String currentBluetoothName) {
        // This is a case-insensitive substring test, not equality. "My C2 BLE" matches "C2 BLE",
        // and a null or empty value on either side gives false.
        if (!TextUtils.isEmpty(bluetoothName) && !TextUtils.isEmpty(currentBluetoothName) && bluetoothName.toLowerCase().contains(currentBluetoothName.toLowerCase())) {
            return true;
        }
        return false;
    }

    /**
     * 判断连接的是以前HID协议向日葵蓝牙鼠标，还是蓝牙室内鼠标
     *
     * @param bluetoothGatt
     */
    public static boolean verifySungLoginBleMouse(BluetoothGatt bluetoothGatt) {
        // The service list comes from the GATT object, so an empty list makes the size check below
        // return false.
        List<BluetoothGattService> bluetoothGattServiceList = bluetoothGatt.getServices();
        List<String> serverUUIDList = new ArrayList<>();
        for (BluetoothGattService bluetoothGattService : bluetoothGattServiceList) {
            UUID uuid = bluetoothGattService.getUuid();
            if (uuid != null) {
                serverUUIDList.add(uuid.toString());
            }
        }
        List<String> blueToothZhanXiList = new ArrayList<>();
        blueToothZhanXiList.add("0000ffe0-0000-1000-8000-00805f9b34fb");
        blueToothZhanXiList.add("0000ffe4-0000-1000-8000-00805f9b34fb");
        // The result is true only when both fixed UUID strings are among the service UUIDs.
        // UUID.toString yields lowercase, which matches the lowercase literals.
        return serverUUIDList.size() > 0 && serverUUIDList.containsAll(blueToothZhanXiList);
    }

    /**
     * 只判断系统连接的向日葵蓝牙设备，不判断和扬声器AirPods
     *
     * @param context
     */
    @SuppressLint("MissingPermission")
    public static List<BluetoothDevice> getSystemConnectedSunLoginBleMouse(Context context) {
        // Returns null, not an empty list, when the permission is missing, so callers must handle
        // both.
        if (BuildConfig.hasS() && ActivityCompat.checkSelfPermission(context, android.Manifest.permission.BLUETOOTH_CONNECT)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        List<BluetoothDevice> list = new ArrayList<>();
        try {
            Set<BluetoothDevice> deviceSet = getSystemConnectedBleDevice(context);
            if (deviceSet == null){
                // An empty list means either no default adapter or an adapter that is not in the
                // connected state.
                return list;
            }
            for (BluetoothDevice bluetoothDevice : deviceSet) {
                if (bluetoothDevice != null) {
                    String bluetoothName = bluetoothDevice.getName();
                    // A bonded device can be disconnected, so each one must also pass the
                    // reflective connection check and have a name starting with the mouse prefix.
                    if (isDeviceConnected(bluetoothDevice) && !TextUtils.isEmpty(bluetoothName) && bluetoothName.toLowerCase().startsWith(BLE_MOUSE_DEVICE_NAME)) {
                        list.add(bluetoothDevice);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 系统连接的是否有向日葵蓝牙鼠标
     *
     * @param context
     */
    @SuppressLint("MissingPermission")
    public static boolean isSystemConnectedSunLoginBleMouse(Context context) {
        if (BuildConfig.hasS() && ActivityCompat.checkSelfPermission(context, android.Manifest.permission.BLUETOOTH_CONNECT)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        // Uses the same test as getSystemConnectedSunLoginBleMouse but returns at the first hit.
        // Any exception, including a reflection failure, gives false.
        try {
            Set<BluetoothDevice> deviceSet = getSystemConnectedBleDevice(context);
            if (deviceSet == null){
                return false;
            }
            for (BluetoothDevice bluetoothDevice : deviceSet) {
                if (bluetoothDevice != null) {
                    String bluetoothName = bluetoothDevice.getName();
                    if (isDeviceConnected(bluetoothDevice) && !TextUtils.isEmpty(bluetoothName) && bluetoothName.toLowerCase().startsWith(BLE_MOUSE_DEVICE_NAME)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the bonded devices only when the adapter's hidden getConnectionState reports
     * STATE_CONNECTED, and null in every other case. Reflection exceptions are passed to the
     * caller.
     */
    @SuppressLint("MissingPermission")
    private static Set<BluetoothDevice> getSystemConnectedBleDevice(Context context) throws Exception {
        if (BuildConfig.hasS() && ActivityCompat.checkSelfPermission(context, android.Manifest.permission.BLUETOOTH_CONNECT)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }

        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (null == mBluetoothAdapter){
            return null;
        }
        Method method = BluetoothAdapter.class.getDeclaredMethod("getConnectionState", new Class[]{});
        method.setAccessible(true);
        int state = (int) method.invoke(mBluetoothAdapter, new Object[]{});
        if (state == BluetoothAdapter.STATE_CONNECTED) {
            return mBluetoothAdapter.getBondedDevices();
        }
        return null;
    }

    /**
     * Calls the hidden isConnected method through reflection. Exceptions are not caught here, so
     * each caller wraps the call in a try block.
     */
    public static boolean isDeviceConnected(BluetoothDevice bluetoothDevice) throws Exception {
        Method method = BluetoothDevice.class.getDeclaredMethod("isConnected", new Class[]{});
        method.setAccessible(true);
        return (boolean) method.invoke(bluetoothDevice, new Object[]{});
    }

    /**
     * 系统连接的是否有蓝牙键盘
     *
     * @param context
     */
    public static boolean isConnectedBlueToothKeyBoard(Context context) {
        if (BuildConfig.hasS() && ActivityCompat.checkSelfPermission(context, android.Manifest.permission.BLUETOOTH_CONNECT)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        // Exceptions are swallowed in the empty catch, so any reflection failure reads as "no
        // keyboard".
        try {
            Set<BluetoothDevice> deviceSet = getSystemConnectedBleDevice(context);
            if (null != deviceSet && deviceSet.size() > 0) {
                for (BluetoothDevice bluetoothDevice : deviceSet) {
                    if (bluetoothDevice != null) {
                        // The connection check runs first, so the two keyboard checks from
                        // BluetoothUtils run only for connected devices, and either one is enough.
                        if (isDeviceConnected(bluetoothDevice) && (BluetoothUtils.hasKeyBoardDevice(context, bluetoothDevice) || BluetoothUtils.isBleKeyBoardType(context, bluetoothDevice))) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 解除与指定向日葵蓝牙鼠标的配对
     *
     * @param context
     */
    @SuppressLint("MissingPermission")
    public static void removePairDevice(BluetoothDevice device, Context context) {
        if (BuildConfig.hasS() && ActivityCompat.checkSelfPermission(context, android.Manifest.permission.BLUETOOTH_CONNECT)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (null == mBluetoothAdapter){
            return;
        }

        // Unpairing targets the bonded entry, not the passed device. An entry qualifies only when
        // its name starts with the mouse prefix and its address equals device's address, so device
        // must be non-null once such an entry is reached.
        Set<BluetoothDevice> deviceSet = mBluetoothAdapter.getBondedDevices();
        if (deviceSet != null && deviceSet.size() > 0) {
            for (BluetoothDevice bluetoothDevice : deviceSet) {
                if (bluetoothDevice != null) {
                    String deviceAddress = bluetoothDevice.getAddress();
                    String bluetoothName = bluetoothDevice.getName();
                    if (!TextUtils.isEmpty(bluetoothName) && bluetoothName.toLowerCase().startsWith(BLE_MOUSE_DEVICE_NAME) && !TextUtils.isEmpty(deviceAddress) && deviceAddress.equals(device.getAddress())) {
                        unPairDevice(bluetoothDevice);
                    }
                }
            }
        }
    }

    /**
     * Calls removeBond by reflection. A failure is logged and not thrown, so the caller cannot
     * tell whether unpairing happened.
     */
    private static void unPairDevice(BluetoothDevice device) {

        try {
            Method m = device.getClass().getMethod("removeBond", (Class[]) null);
            m.invoke(device, (Object[]) null);
        } catch (Exception e) {
            LogUtil.e(TAG, "unPairDevice>>>" + e.getLocalizedMessage());
        }
    }

    public static BlufiClient getBluFiClient() {
        return mBluFiClient;
    }

    /**
     * A null device or wrapped device returns early and leaves any existing client untouched.
     * Otherwise the old client is closed first, so only one client is connected at a time, and
     * both callbacks are set before connect() so they receive the connection's events.
     */
    public static void connectBleDevice(Context context, BleDevice bleDevice, BluetoothGattCallback callback, BlufiCallback blufiCallback) {
        if (bleDevice == null || bleDevice.getDevice() == null) {
            return;
        }
        closeBluFiClient();
        mBluFiClient = new BlufiClient(context, bleDevice.getDevice());
        mBluFiClient.setGattCallback(callback);
        mBluFiClient.setBlufiCallback(blufiCallback);
        mBluFiClient.connect();
    }

    public static BaseBlueToothOp getBlePlugOp() {
        // The argument 2 is passed unchanged to the factory.
        if (baseBlePlugOp == null)
            baseBlePlugOp = new BluetoothFactory().generateBleFactory(2);
        return baseBlePlugOp;
    }

    public static void configureNetwork(byte[] bytesSsid, String password) {
        // Does nothing without an open client. The SSID is sent as raw bytes together with the
        // password.
        if (mBluFiClient != null) {
            BlufiConfigureParams params = new BlufiConfigureParams();
            // station mode
            params.setOpMode(1);
            params.setStaSSIDBytes(bytesSsid);
            params.setStaPassword(password);
            mBluFiClient.configure(params);
        }
    }

    public static void postCustomData(byte[] data) {
        // Does nothing when no client is open.
        if (mBluFiClient != null) {
            mBluFiClient.postCustomData(data);
        }
    }

    public static void closeBluFiClient() {
        if (mBluFiClient != null) {
            mBluFiClient.close();
            // Clearing the field makes configureNetwork and postCustomData do nothing until
            // connectBleDevice creates a new client.
            mBluFiClient = null;
        }
    }
}
