package com.tuya.reactnativesweeper.bean;

/** Part of its module that the tree lacks: the members its callers use. */
public class MapSplitEnum {
    public static final MapSplitEnum MERGE = null;
    public static final MapSplitEnum SPLIT = null;
    public MapSplitEnum() {
    }
}
