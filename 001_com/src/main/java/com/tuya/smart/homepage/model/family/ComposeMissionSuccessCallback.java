package com.tuya.smart.homepage.model.family;

/** Part of its module that the tree lacks: the members its callers use. */
public class ComposeMissionSuccessCallback {
    public ComposeMissionSuccessCallback() {
    }
    public ComposeMissionSuccessCallback(Object arg0) {
    }
}
