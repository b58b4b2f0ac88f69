package com.tuya.smart.homepage.mask;

/** Part of its module that the tree lacks: the members its callers use. */
public class Helper {
    public Helper() {
    }
    public static boolean hasShown(Object arg0, Object arg1) {
        return false;
    }
}
