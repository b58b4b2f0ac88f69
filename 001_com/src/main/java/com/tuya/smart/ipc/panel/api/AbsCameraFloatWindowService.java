package com.tuya.smart.ipc.panel.api;

/** Part of its module that the tree lacks: the members its callers use. */
public class AbsCameraFloatWindowService {
    public AbsCameraFloatWindowService() {
    }
    public void closeFloatWindow() {
    }
}
