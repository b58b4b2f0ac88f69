package com.tuya.smart.homepage.utils;

/** Part of its module that the tree lacks: the members its callers use. */
public class HomeDataFilter {
    public HomeDataFilter() {
    }
    public boolean inConfig(Object arg0) {
        return false;
    }
}
