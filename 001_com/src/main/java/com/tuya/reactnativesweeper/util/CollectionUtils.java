package com.tuya.reactnativesweeper.util;

/** Part of its module that the tree lacks: the members its callers use. */
public class CollectionUtils {
    public CollectionUtils() {
    }
    public static boolean isEmpty(Object arg0) {
        return false;
    }
}
