/*
 * Keeps one static BluFi client as the single BLE connection, along with three cached packet
 * controllers and a whitelist of device model names. Call connect() first: sendData() and
 * writeData() go to whichever client is current and do nothing after disconnect().
 * loadKnownModels() fills the whitelist, either with built-in names or with supported-type models
 * from a list of hardware groups, and matchesKnownModel() tests a name against it.
 * hasConnectedDevice() is separate: it asks the system's bonded devices for a connected keyboard.
 */
package app.util;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.clj.fastble.data.BleDevice;
import com.brivatia.sunlogin.bean.hardware.SmartHardwareBean;
import com.brivatia.sunlogin.bean.hardware.SmartHardwareList;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.ble.BleUtils;
import app.packet.DefaultPacketFactory;
import blufi.espressif.BlufiClient;
import blufi.espressif.BlufiCallback;
import blufi.espressif.params.BlufiConfigureParams;
import ble.control.BaseBleController;

/**
 * 蓝牙连接配置模块
 */
public class BluetoothConnectUtils {
    public static final String TAG = "BluetoothConnectUtils";

    public static final int MAGIC_CODE = 0x85;

    /**
     * There is one shared connection. connect() calls disconnect() on the previous one before
     * replacing this reference.
     */
    public static BlufiClient connection;

    /**
     * The matching getter creates each of these on first use with packet handler type 1, 2 or 3,
     * and the static field then keeps it for the life of the process.
     */
    public static BaseBleController typeOneSender;
    public static BaseBleController typeTwoSender;
    public static BaseBleController typeThreeSender;
    public static final String MODEL_P1PRO = "P1Pro";
    public static final String MODEL_C1PRO_BLE = "C1Pro BLE";
    public static final String MODEL_P8 = "P8";
    public static final String MODEL_P8PRO = "P8Pro";
    public static final String MODEL_P4 = "P4";
    public static final String MODEL_C2_BLE = "C2 BLE";
    public static final String MODEL_Q2PRO = "Q2Pro";
    public static final String MODEL_A2_V2 = "A2-V2";
    public static final String MODEL_Q1 = "Q1";
    public static final String MODEL_Q1PRO = "Q1Pro";
    /**
     * Read by matchesKnownModel(). loadKnownModels() only appends and nothing in this class
     * removes entries, so names from earlier loads stay.
     */
    public static final List<String> knownModels = new ArrayList<>();

    /**
     * Returns without touching any existing connection when the scan result or its platform device
     * is null. Otherwise it closes the old client first so only one is held, and sets both
     * callbacks before connect() so they are in place when connection events arrive.
     */
    public static void connect(Context context, BleDevice bleDevice, BluetoothGattCallback bluetoothGattCallback, BlufiCallback callback) {
        if (bleDevice == null || bleDevice.getDevice() == null) {
            return;
        }
        disconnect();
        connection = new BlufiClient(context, bleDevice.getDevice());
        connection.setGattCallback(bluetoothGattCallback);
        connection.setBlufiCallback(callback);
        connection.connect();
    }

    /**
     * Drops the data without notice when there is no connection. It goes through configure() as a
     * station-mode (1) setting of the Wi-Fi name and password, while writeData() posts raw bytes.
     */
    public static void sendData(byte[] params, String address) {
        if (connection != null) {
            BlufiConfigureParams request = new BlufiConfigureParams();
            request.setOpMode(1);
            request.setStaSSIDBytes(params);
            request.setStaPassword(address);
            connection.configure(request);
        }
    }

    /**
     * Posts the bytes as BluFi custom data on the current client. Ignored when there is no client.
     */
    public static void writeData(byte[] params) {
        if (connection != null) {
            connection.postCustomData(params);
        }
    }

    /**
     * Nulling the reference makes a second call a no-op. It also makes sendData() and writeData()
     * no-ops until the next connect().
     */
    public static void disconnect() {
        if (connection != null) {
            connection.close();
            connection = null;
        }

    }

    /**
     * Builds the type-1 handler once and returns the cached instance afterwards.
     * getTypeTwoSender() and getTypeThreeSender() follow the same pattern for types 2 and 3.
     */
    public static BaseBleController getTypeOneSender() {
        if (typeOneSender == null) {
            typeOneSender = new DefaultPacketFactory().createPacketHandler(1);
        }
        return typeOneSender;
    }

    public static BaseBleController getTypeTwoSender() {
        if (typeTwoSender == null) {
            typeTwoSender = new DefaultPacketFactory().createPacketHandler(2);
        }
        return typeTwoSender;
    }

    /**
     * Null before the first connect() or after disconnect().
     */
    public static BlufiClient getConnection() {
        return connection;
    }

    public static BaseBleController getTypeThreeSender() {
        if (typeThreeSender == null) {
            typeThreeSender = new DefaultPacketFactory().createPacketHandler(3);
        }
        return typeThreeSender;
    }

    /**
     * loadKnownModels() keeps only hardware entries whose type passes this test.
     */
    public static boolean isSupportedType(int type) {
        // 当前支持这两个类型的接口
        return 4 == type || 7 == type ;
    }

    /**
     * True only when a bonded device that the system reports as connected is recognised as a
     * keyboard by name or by device class. Any exception during the query gives false.
     */
    public static boolean hasConnectedDevice(Context context) {
        //Android12蓝牙接口调用必须用户同意权限
        if (VersionUtils.isAndroid12OrAbove() && ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        try {
            Set<BluetoothDevice> bleClaDevice = BleUtils.getBondedConnectedDevices(context);
            if (bleClaDevice != null && bleClaDevice.size() > 0) {
                for(BluetoothDevice bleDevice:bleClaDevice) {
                    if (bleDevice != null) {
                        if (BleUtils.isDeviceConnected(bleDevice)) {
                            if(BluetoothDialogs.isKeyboardByName(context,bleDevice) || BluetoothDialogs.isKeyboardByClass(context,bleDevice)) {
                                return true;
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Case-insensitive substring test that is false when either string is null or empty, e.g. ("my
     * p8pro", "P8") is true.
     */
    public static boolean containsIgnoreCase(String text, String part) {
        return !TextUtils.isEmpty(text) && !TextUtils.isEmpty(part) && text.toLowerCase().contains(part.toLowerCase());
    }

    /**
     * Stops at the first whitelist entry found inside modelName, so with the built-in list
     * "Q1Pro-X" matches through "Q1". An empty list or null name gives false.
     */
    public static boolean matchesKnownModel(String modelName) {
        boolean knownDevice = false;
        for (int i = 0; i < knownModels.size(); i++) {
            knownDevice = containsIgnoreCase(modelName, knownModels.get(i));
            if (knownDevice) {
                break;
            }
        }
        return knownDevice;
    }

    /**
     * A null list appends the ten built-in names on every call, without a duplicate check. A
     * non-null list adds the name of each non-null model of type 4 or 7 that is not yet present,
     * and skips null groups and null model lists.
     */
    public static void loadKnownModels(List<SmartHardwareList> groupDevices) {
        // 添加已被识别的设备白名单
        if (groupDevices == null) {
            knownModels.add(MODEL_P1PRO);
            knownModels.add(MODEL_C1PRO_BLE);
            knownModels.add(MODEL_P8);
            knownModels.add(MODEL_P8PRO);
            knownModels.add(MODEL_P4);
            knownModels.add(MODEL_C2_BLE);
            knownModels.add(MODEL_Q2PRO);
            knownModels.add(MODEL_A2_V2);
            knownModels.add(MODEL_Q1);
            knownModels.add(MODEL_Q1PRO);

        } else {
            for (int i = 0; i < groupDevices.size(); i++) {
                SmartHardwareList temp = groupDevices.get(i);
                if (temp != null) {
                    List<SmartHardwareBean> smartHardwareList = temp.getModel();
                    for (int j = 0; smartHardwareList != null && j < smartHardwareList.size(); j++) {
                        SmartHardwareBean listBean = smartHardwareList.get(j);
                        if (listBean != null) {
                            int type = listBean.getType();

                            if (isSupportedType(type)) {
                                if (!knownModels.contains(listBean.getModelName())) {
                                    knownModels.add(listBean.getModelName());
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
