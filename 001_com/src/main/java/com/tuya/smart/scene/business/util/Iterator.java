package com.tuya.smart.scene.business.util;

/** Part of its module that the tree lacks: the members its callers use. */
public class Iterator<T0> {
    public Iterator() {
    }
    public boolean hasNext() {
        return false;
    }
    public Object next() {
        return null;
    }
}
