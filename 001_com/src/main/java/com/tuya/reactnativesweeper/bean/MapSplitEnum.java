package com.tuya.reactnativesweeper.bean;

/** Part of its module that the tree lacks: the members its callers use. */
public enum MapSplitEnum {
    SPLIT, MERGE;
}
