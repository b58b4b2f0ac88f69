package com.tuya.smart.home.sdk.constant;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public enum TimerUpdateEnum {
    DELETE, CLOSE, OPEN;
}
