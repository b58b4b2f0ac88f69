package com.tuya.smart.scene.model.device;

/** Part of its module that the tree lacks: the members its callers use. */
public class DeviceChooseItem {
    public DeviceChooseItem() {
    }
    public DeviceChooseItem(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4) {
    }
}
