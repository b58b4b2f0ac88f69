package com.tuya.smart.ipc.messagecenter.bean;

/** Part of its module that the tree lacks: the members its callers use. */
public class MJPEGInfoBean {
    public MJPEGInfoBean() {
    }
}
