package com.tuya.smart.home.sdk.constant;

/**
 * Stand-in for the device cloud's kinds of timer that the timer module uses (the vendor's code can't be had here).
 */
public enum TimerTypeEnum {
    DEVICE, DEVICE_GROUP;
}
