/*
 * Caches one ITuyaDevice per device id in a process-wide enum singleton. An instance is created
 * through TuyaHomeSdk on first request and reused afterwards. A null id returns null from both
 * methods.
 */
package com.tuya.smart.nearunlock.manager;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.ITuyaDevice;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum DeviceManager {
    INSTANCE;

    private final Map<String, ITuyaDevice> deviceMap = new ConcurrentHashMap<>();

    public ITuyaDevice getDevice(String devId) {
        if (devId == null) return null;
        ITuyaDevice device = deviceMap.get(devId);
        if (device == null) {
            device = TuyaHomeSdk.newDeviceInstance(devId);
            deviceMap.put(devId, device);
        }

        return device;
    }

    /**
     * Removes the cached device and unregisters its listener, so a later getDevice call creates a
     * fresh instance; an unknown id returns null.
     */
    public ITuyaDevice unregisterDevListener(String devId) {
        if (devId == null) return null;
        ITuyaDevice remove = deviceMap.remove(devId);
        if (remove != null) {
            remove.unRegisterDevListener();
        }
        return remove;
    }
}
