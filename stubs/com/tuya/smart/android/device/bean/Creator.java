package com.tuya.smart.android.device.bean;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class Creator<T0> {
    public Creator() {
    }
}
