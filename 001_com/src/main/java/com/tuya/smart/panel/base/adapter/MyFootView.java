package com.tuya.smart.panel.base.adapter;

/** Part of its module that the tree lacks: the members its callers use. */
public class MyFootView {
    public MyFootView() {
    }
    public MyFootView(Object arg0) {
    }
}
