/*
 * Decides whether a connected GATT device is a supported mouse by checking its services for two
 * required UUIDs.
 */
package app.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.List;

public class GattServiceChecker {

    /**
     * 判断是否为支持的键盘或鼠标设备
     *
     * @param gatt 蓝牙服务
     * @return true 表示是，反之
     */
    public static boolean hasMouseService(BluetoothGatt gatt) {
        List<BluetoothGattService> serviceList = gatt.getServices();
        List<String> uuidList = new ArrayList<>();
        for (BluetoothGattService service : serviceList) {
            if (service.getUuid() == null) {
                continue;
            }
            String serviceUuid = service.getUuid().toString();
            uuidList.add(serviceUuid);
        }
        List<String> checkUuidList = new ArrayList<>();
        checkUuidList.add("0000ffe0-0000-1000-8000-00805f9b34fb");
        checkUuidList.add("0000ffe4-0000-1000-8000-00805f9b34fb");
        // Both ffe0 and ffe4 must be present and extra services don't matter, so a device exposing
        // only ffe0 is rejected; services with a null UUID are skipped.
        if (uuidList.size() > 0 && uuidList.containsAll(checkUuidList)) {
            return true;
        }
        return false;
    }
}
