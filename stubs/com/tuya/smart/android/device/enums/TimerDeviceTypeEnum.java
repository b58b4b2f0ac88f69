package com.tuya.smart.android.device.enums;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class TimerDeviceTypeEnum {
    public static final TimerDeviceTypeEnum DEVICE = null;
    public static final TimerDeviceTypeEnum GROUP = null;
    public TimerDeviceTypeEnum() {
    }
}
