package com.tuya.smart.homepage.common.block.common;

/** Part of its module that the tree lacks: the members its callers use. */
public class ConfigBlock {
    public ConfigBlock() {
    }
    public ConfigBlock(Object arg0, Object arg1) {
    }
}
