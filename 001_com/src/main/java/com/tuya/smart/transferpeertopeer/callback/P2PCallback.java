package com.tuya.smart.transferpeertopeer.callback;

/** Part of its module that the tree lacks: the members its callers use. */
public interface P2PCallback {
    default Object onError(Object arg0, Object arg1) {
        return null;
    }
}
