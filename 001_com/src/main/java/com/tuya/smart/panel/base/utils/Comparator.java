package com.tuya.smart.panel.base.utils;

/** Part of its module that the tree lacks: the members its callers use. */
public class Comparator<T0> {
    public Comparator() {
    }
}
