package com.tuya.smart.camera.middleware.cloud.bean;

/** Stand-in for the smart-home camera (IPC) SDK, which can't be had here: only the members the project calls. */
public class TimePieceBean {
    private long endTime;
    private boolean event;
    private int playTime;
    private int startTime;
    private long startTimeInMillisecond;
    private long type;
    public TimePieceBean() {
    }
    public TimePieceBean(int arg0, int arg1) {
    }
    public TimePieceBean(int arg0, int arg1, long arg2) {
    }
    public TimePieceBean(int arg0, int arg1, long arg2, boolean arg3) {
    }
    public long getEndTime() {
        return endTime;
    }
    public long getStartTimeInMillisecond() {
        return startTimeInMillisecond;
    }
    public void setEndTime(long arg0) {
        this.endTime = arg0;
    }
    public void setEvent(boolean arg0) {
        this.event = arg0;
    }
    public void setPlayTime(int arg0) {
        this.playTime = arg0;
    }
    public void setStartTime(int arg0) {
        this.startTime = arg0;
    }
    public void setType(long arg0) {
        this.type = arg0;
    }
}
