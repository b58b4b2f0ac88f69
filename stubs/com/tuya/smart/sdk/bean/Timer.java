package com.tuya.smart.sdk.bean;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class Timer {
    private Object appPush;
    private Object loops;
    private Object remark;
    private Object status;
    private Object time;
    private Object timerId;
    private Object value;
    public Timer() {
    }
    public Object getLoops() {
        return loops;
    }
    public Object getRemark() {
        return remark;
    }
    public Object getStatus() {
        return status;
    }
    public Object getTime() {
        return time;
    }
    public Object getTimerId() {
        return timerId;
    }
    public Object getValue() {
        return value;
    }
    public Object isAppPush() {
        return appPush;
    }
}
