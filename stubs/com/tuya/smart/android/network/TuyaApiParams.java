package com.tuya.smart.android.network;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class TuyaApiParams {
    public TuyaApiParams() {
    }
}
