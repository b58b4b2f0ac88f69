package com.tuya.smart.ipc.panel.api.playback.bean;

/** Part of its module that the tree lacks: the members its callers use. */
public class PlayBackDownLoadStatus {
    private Object object;
    private int status;
    private boolean success;
    public PlayBackDownLoadStatus() {
    }
    public Object getObject() {
        return object;
    }
    public int getStatus() {
        return status;
    }
    public boolean isSuccess() {
        return success;
    }
}
