package com.tuya.smart.scene.model.constant;

/** Part of its module that the tree lacks: the members its callers use. */
public class DeviceType {
    public static final int COMMON_DEVICE = 1;
    public static final int GROUP_DEVICE = 2;
    public DeviceType() {
    }
}
