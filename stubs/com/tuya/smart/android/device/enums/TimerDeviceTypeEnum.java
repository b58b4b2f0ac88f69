package com.tuya.smart.android.device.enums;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public enum TimerDeviceTypeEnum {
    DEVICE, GROUP;
}
