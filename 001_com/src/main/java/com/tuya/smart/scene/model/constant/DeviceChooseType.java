package com.tuya.smart.scene.model.constant;

/** Part of its module that the tree lacks: the members its callers use. */
public class DeviceChooseType {
    public static final int DEVICE_CHOOSE_ACTION = 1;
    public DeviceChooseType() {
    }
}
