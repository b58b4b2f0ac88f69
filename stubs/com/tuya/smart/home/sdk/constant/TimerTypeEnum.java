package com.tuya.smart.home.sdk.constant;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class TimerTypeEnum {
    public static final int DEVICE = 1;
    public static final int DEVICE_GROUP = 2;
    public TimerTypeEnum() {
    }
}
