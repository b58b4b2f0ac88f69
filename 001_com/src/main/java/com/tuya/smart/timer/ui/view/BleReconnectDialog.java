package com.tuya.smart.timer.ui.view;

/** Part of its module that the tree lacks: the members its callers use. */
public class BleReconnectDialog {
    public BleReconnectDialog() {
    }
}
