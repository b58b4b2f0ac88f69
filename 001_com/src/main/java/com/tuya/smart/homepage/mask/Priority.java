package com.tuya.smart.homepage.mask;

/** Part of its module that the tree lacks: the members its callers use. */
public class Priority {
    public static final int ADD_DEVICE_OR_SCENE = 1;
    public Priority() {
    }
}
