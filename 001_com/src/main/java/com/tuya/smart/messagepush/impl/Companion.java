package com.tuya.smart.messagepush.impl;

/** Part of its module that the tree lacks: the members its callers use. */
public class Companion {
    public Companion() {
    }
    public static String getBleType() {
        return null;
    }
    public static String getBleType(Object arg0) {
        return null;
    }
}
