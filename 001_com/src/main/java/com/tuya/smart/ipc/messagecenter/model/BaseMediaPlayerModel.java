package com.tuya.smart.ipc.messagecenter.model;

/** Part of its module that the tree lacks: the members its callers use. */
public class BaseMediaPlayerModel {
    public BaseMediaPlayerModel() {
    }
    public BaseMediaPlayerModel(Object arg0, Object arg1, Object arg2) {
    }
}
