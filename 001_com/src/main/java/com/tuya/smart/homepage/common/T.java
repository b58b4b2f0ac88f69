package com.tuya.smart.homepage.common;

/** Part of its module that the tree lacks: the members its callers use. */
public class T {
    public T() {
    }
}
