package com.tuya.smart.home.sdk.constant;

/**
 * Stand-in for the device cloud's timer switches (open, close, delete) that the timer module sends (the vendor's
 * code can't be had here).
 */
public enum TimerUpdateEnum {
    DELETE, CLOSE, OPEN;
}
