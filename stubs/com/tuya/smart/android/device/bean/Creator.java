package com.tuya.smart.android.device.bean;

/**
 * Stand-in for the smart-home SDK's parcel creator that the timer beans declare (the vendor's code can't be had
 * here).
 */
public class Creator<T0> {
    public Creator() {
    }
}
