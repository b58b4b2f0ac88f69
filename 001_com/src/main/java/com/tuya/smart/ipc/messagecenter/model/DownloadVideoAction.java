package com.tuya.smart.ipc.messagecenter.model;

/** Part of its module that the tree lacks: the members its callers use. */
public class DownloadVideoAction {
    public DownloadVideoAction() {
    }
    public DownloadVideoAction(Object arg0, Object arg1, Object arg2, Object arg3) {
    }
    public Object getModel() {
        return null;
    }
}
