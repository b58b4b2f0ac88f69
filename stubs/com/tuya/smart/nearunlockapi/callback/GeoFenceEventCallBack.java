package com.tuya.smart.nearunlockapi.callback;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class GeoFenceEventCallBack {
    public GeoFenceEventCallBack() {
    }
}
