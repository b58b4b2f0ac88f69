package com.tuya.smart.interior.api;

import com.tuya.smart.sdk.api.IResultCallback;
import java.util.List;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface ITuyaBeaconManager {
    default void queryDevicesStatus(List<String> list, IResultCallback iResultCallback) {
    }
}
