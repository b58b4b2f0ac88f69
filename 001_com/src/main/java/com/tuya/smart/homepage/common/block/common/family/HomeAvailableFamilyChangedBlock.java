package com.tuya.smart.homepage.common.block.common.family;

/** Part of its module that the tree lacks: the members its callers use. */
public class HomeAvailableFamilyChangedBlock {
    public HomeAvailableFamilyChangedBlock() {
    }
    public HomeAvailableFamilyChangedBlock(Object arg0, Object arg1) {
    }
}
