package com.tuya.smart.jsbridge.data;

/** Part of its module that the tree lacks: the members its callers use. */
public class WhiteListData {
    public WhiteListData() {
    }
}
