package com.tuya.smart.sdk.enums;

/**
 * Stand-in for the device cloud SDK's pairing modes that DeviceHelper names (the vendor's code can't be had here).
 */
public class ActivatorModelEnum {
    public static final int TY_EZ = 1;
    public ActivatorModelEnum() {
    }
}
