package com.tuya.smart.scene.business.util;

/** Part of its module that the tree lacks: the members its callers use. */
public class MutableMap {
    public MutableMap() {
    }

    public static class MutableEntry<T0, T1> {
        public MutableEntry() {
        }
    }
}
