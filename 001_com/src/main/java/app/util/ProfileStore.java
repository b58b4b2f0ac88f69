/*
 * Keeps an in-memory map from device ID to PowerOnInfo. The map is created on the first put and
 * discarded completely by clearPowerOnInfos.
 */
package app.util;

import com.brivatia.sunlogin.bean.hardware.socket.PowerOnInfo;

import java.util.HashMap;

/**
 * 缓存插座开机信息
 */
public class ProfileStore {

    public static HashMap<String, PowerOnInfo> powerOnInfos;


    public static void putPowerOnInfo(String deviceID, PowerOnInfo powerOnInfo) {
        // A second put with the same ID replaces the earlier info.
        if (powerOnInfos == null) powerOnInfos = new HashMap<>();
        powerOnInfos.put(deviceID, powerOnInfo);
    }

    public static void clearPowerOnInfos() {
        if (powerOnInfos != null) powerOnInfos.clear();
        powerOnInfos = null;
    }

    /**
     * 获取插座的数据对象
     */

    public static PowerOnInfo getPowerOnInfo(String deviceId) {
        if (powerOnInfos != null) {
            // Returns null for an unknown ID or when the map has been cleared.
            return powerOnInfos.get(deviceId);
        } else {
            return null;
        }
    }


}
