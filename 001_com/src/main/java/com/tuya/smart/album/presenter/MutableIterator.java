package com.tuya.smart.album.presenter;

/** Part of its module that the tree lacks: the members its callers use. */
public class MutableIterator<T0> {
    public MutableIterator() {
    }
    public boolean hasNext() {
        return false;
    }
    public Object next() {
        return null;
    }
    public Object remove() {
        return null;
    }
}
