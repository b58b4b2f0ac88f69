package com.tuya.smart.homepage.common.block.common;

/** Part of its module that the tree lacks: the members its callers use. */
public class HomeDataBlock {
    public HomeDataBlock() {
    }
    public HomeDataBlock(Object arg0, Object arg1) {
    }
}
