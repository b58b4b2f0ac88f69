package com.tuya.smart.android.device.enums;

/**
 * Stand-in for the device cloud's timer target kinds (a device or a group) that the timer repositories pass on
 * (the vendor's code can't be had here).
 */
public enum TimerDeviceTypeEnum {
    DEVICE, GROUP;
}
