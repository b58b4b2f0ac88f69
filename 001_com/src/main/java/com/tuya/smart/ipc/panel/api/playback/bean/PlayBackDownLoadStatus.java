package com.tuya.smart.ipc.panel.api.playback.bean;

/** A step of a playback download: start, progress (object is the percent), finish or stop. */
public class PlayBackDownLoadStatus {

    public enum Status {
        START, PROGRESS, FINISH, STOP
    }

    private final boolean success;
    private final Status status;
    private final Object object;

    public PlayBackDownLoadStatus(boolean success, Status status, Object object) {
        this.success = success;
        this.status = status;
        this.object = object;
    }

    public boolean isSuccess() {
        return success;
    }

    public Status getStatus() {
        return status;
    }

    public Object getObject() {
        return object;
    }
}
