package com.tuya.smart.homepage.common.block.common.device;

/** Part of its module that the tree lacks: the members its callers use. */
public class HomeDeviceBlock {
    public HomeDeviceBlock() {
    }
    public HomeDeviceBlock(Object arg0) {
    }
}
