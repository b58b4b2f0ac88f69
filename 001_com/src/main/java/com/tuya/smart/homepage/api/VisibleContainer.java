package com.tuya.smart.homepage.api;

/** Part of its module that the tree lacks: the members its callers use. */
public class VisibleContainer {
    public VisibleContainer() {
    }
}
