package com.tuya.smart.homepage.common.block.inner;

/** Part of its module that the tree lacks: the members its callers use. */
public class FamilyBleUpdateInstance {
    public FamilyBleUpdateInstance() {
    }
    public static Object updateBleStatus() {
        return null;
    }
}
