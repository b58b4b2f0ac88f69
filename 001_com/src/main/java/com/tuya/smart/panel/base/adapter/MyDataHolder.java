package com.tuya.smart.panel.base.adapter;

/** Part of its module that the tree lacks: the members its callers use. */
public class MyDataHolder {
    public MyDataHolder() {
    }
    public MyDataHolder(Object arg0) {
    }
    public String getTvName() {
        return null;
    }
}
