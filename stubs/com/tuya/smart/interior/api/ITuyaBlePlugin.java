package com.tuya.smart.interior.api;

/** Stand-in for the BLE SDK's plug-in (the vendor's code can't be had here): hands out the beacon manager. */
public interface ITuyaBlePlugin {
    ITuyaBeaconManager getTuyaBeaconManager();
}
