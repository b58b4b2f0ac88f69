package com.tuya.smart.sdk.bean;

/**
 * Stand-in for the device cloud's timer (the vendor's code can't be had here): time, repeat days, value, status,
 * remark.
 */
public class Timer {
    private boolean appPush;
    private String loops;
    private String remark;
    private int status;
    private String time;
    private String timerId;
    private String value;
    public Timer() {
    }
    public String getLoops() {
        return loops;
    }
    public String getRemark() {
        return remark;
    }
    public int getStatus() {
        return status;
    }
    public String getTime() {
        return time;
    }
    public String getTimerId() {
        return timerId;
    }
    public String getValue() {
        return value;
    }
    public boolean isAppPush() {
        return appPush;
    }
}
