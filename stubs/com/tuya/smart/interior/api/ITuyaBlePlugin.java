package com.tuya.smart.interior.api;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface ITuyaBlePlugin {
    ITuyaBeaconManager getTuyaBeaconManager();
}
