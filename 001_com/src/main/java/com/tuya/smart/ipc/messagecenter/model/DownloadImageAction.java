package com.tuya.smart.ipc.messagecenter.model;

/** Part of its module that the tree lacks: the members its callers use. */
public class DownloadImageAction {
    public DownloadImageAction() {
    }
    public DownloadImageAction(Object arg0, Object arg1) {
    }
}
