package com.tuya.device.base.info.callback;

/** Part of its module that the tree lacks: the members its callers use. */
public interface DevInfoChangeListener {
    void onDevInfoChange(String arg0);
}
