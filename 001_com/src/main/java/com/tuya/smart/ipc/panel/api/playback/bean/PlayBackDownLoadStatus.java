package com.tuya.smart.ipc.panel.api.playback.bean;

/** Part of its module that the tree lacks: the members its callers use. */
public class PlayBackDownLoadStatus {
    private Object object;
    private Object status;
    private boolean success;
    public PlayBackDownLoadStatus() {
    }
    public Object getObject() {
        return object;
    }
    public Object getStatus() {
        return status;
    }
    public boolean isSuccess() {
        return success;
    }
}
