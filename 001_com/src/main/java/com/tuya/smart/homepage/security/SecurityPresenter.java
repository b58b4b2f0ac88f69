package com.tuya.smart.homepage.security;

/** Part of its module that the tree lacks: the members its callers use. */
public class SecurityPresenter {
    public SecurityPresenter() {
    }
    public SecurityPresenter(Object arg0, Object arg1) {
    }
}
