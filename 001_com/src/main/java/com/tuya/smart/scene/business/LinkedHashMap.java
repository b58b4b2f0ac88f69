package com.tuya.smart.scene.business;

/** Part of its module that the tree lacks: the members its callers use. */
public class LinkedHashMap<T0, T1> {
    public LinkedHashMap() {
    }
}
