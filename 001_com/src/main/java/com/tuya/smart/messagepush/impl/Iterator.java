package com.tuya.smart.messagepush.impl;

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
    public Object publishSystemTimeWithDeviceId(Object arg0) {
        return null;
    }
    public Object publishTransferData() {
        return null;
    }
    public Object publishTransferData(Object arg0, Object arg1, Object arg2) {
        return null;
    }
    public Object unregisterTransferListener(Object arg0, Object arg1) {
        return null;
    }
}
