package com.tuya.smart.homepage.bean;

/** Part of its module that the tree lacks: the members its callers use. */
public class HomeUIShareTip {
    public HomeUIShareTip() {
    }
}
