package com.tuya.smart.home.sdk.constant;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class TimerUpdateEnum {
    public static final TimerUpdateEnum CLOSE = null;
    public static final TimerUpdateEnum DELETE = null;
    public static final TimerUpdateEnum OPEN = null;
    public TimerUpdateEnum() {
    }
}
