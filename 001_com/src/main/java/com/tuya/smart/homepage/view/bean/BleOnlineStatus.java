package com.tuya.smart.homepage.view.bean;

/** Part of its module that the tree lacks: the members its callers use. */
public class BleOnlineStatus {
    public static final BleOnlineStatus BLE_OFFLINE = null;
    public static final BleOnlineStatus BLE_ONLINE = null;
    public static final BleOnlineStatus INVISIBLE = null;
    public BleOnlineStatus() {
    }
}
