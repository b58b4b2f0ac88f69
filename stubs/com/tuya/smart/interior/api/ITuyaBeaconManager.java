package com.tuya.smart.interior.api;

import com.tuya.smart.sdk.api.IResultCallback;
import java.util.List;

/**
 * Stand-in for the BLE SDK's beacon manager (the vendor's code can't be had here): asks the status of beacon
 * devices (none is reached here).
 */
public interface ITuyaBeaconManager {
    default void queryDevicesStatus(List<String> devIds, IResultCallback callback) {
    }
}
