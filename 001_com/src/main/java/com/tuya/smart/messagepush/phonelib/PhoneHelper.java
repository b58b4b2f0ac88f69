package com.tuya.smart.messagepush.phonelib;

/** Part of its module that the tree lacks: the members its callers use. */
public class PhoneHelper {
    public PhoneHelper() {
    }
    public static PhoneHelper get() {
        return null;
    }
}
