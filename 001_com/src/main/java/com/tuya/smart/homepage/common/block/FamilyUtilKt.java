package com.tuya.smart.homepage.common.block;

/** Part of its module that the tree lacks: the members its callers use. */
public class FamilyUtilKt {
    public FamilyUtilKt() {
    }
    public static boolean isFamilyAdmin() {
        return false;
    }
}
