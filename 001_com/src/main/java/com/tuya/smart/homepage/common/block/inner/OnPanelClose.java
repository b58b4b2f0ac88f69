package com.tuya.smart.homepage.common.block.inner;

/** Part of its module that the tree lacks: the members its callers use. */
public class OnPanelClose {
    public OnPanelClose() {
    }
    public Object onPanelClose() {
        return null;
    }
}
