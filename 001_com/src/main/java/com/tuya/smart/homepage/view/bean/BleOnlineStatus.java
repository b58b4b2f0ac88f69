package com.tuya.smart.homepage.view.bean;

/** Part of its module that the tree lacks: the members its callers use. */
public enum BleOnlineStatus {
    INVISIBLE, BLE_ONLINE, BLE_OFFLINE;
}
