package com.tuya.smart.camera.middleware.cloud.bean;

/**
 * Stand-in for the camera SDK's bean, which can't be had here: a recorded time slice (start and end
 * in seconds, its type, and whether an event recorded it), as the camera answers it.
 */
public class TimePieceBean {
    private int startTime;
    private long endTime;
    private long type;
    private boolean event;

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }

    public boolean isEvent() {
        return event;
    }

    public void setEvent(boolean event) {
        this.event = event;
    }
}
