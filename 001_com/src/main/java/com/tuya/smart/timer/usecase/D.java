package com.tuya.smart.timer.usecase;

/** Part of its module that the tree lacks: the members its callers use. */
public class D {
    public D() {
    }
}
