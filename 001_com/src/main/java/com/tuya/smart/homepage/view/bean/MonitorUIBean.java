package com.tuya.smart.homepage.view.bean;

/** Part of its module that the tree lacks: the members its callers use. */
public class MonitorUIBean {
    private Object level;
    private Object timeStamp;
    private Object wornId;
    public MonitorUIBean() {
    }
    public void setLevel(Object arg0) {
        this.level = arg0;
    }
    public void setTimeStamp(Object arg0) {
        this.timeStamp = arg0;
    }
    public void setWornId(Object arg0) {
        this.wornId = arg0;
    }
}
