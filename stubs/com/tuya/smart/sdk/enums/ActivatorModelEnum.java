package com.tuya.smart.sdk.enums;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class ActivatorModelEnum {
    public static final int TY_EZ = 1;
    public ActivatorModelEnum() {
    }
}
