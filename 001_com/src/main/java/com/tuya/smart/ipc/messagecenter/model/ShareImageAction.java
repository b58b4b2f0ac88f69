package com.tuya.smart.ipc.messagecenter.model;

/** Part of its module that the tree lacks: the members its callers use. */
public class ShareImageAction {
    public ShareImageAction() {
    }
    public ShareImageAction(Object arg0) {
    }
}
