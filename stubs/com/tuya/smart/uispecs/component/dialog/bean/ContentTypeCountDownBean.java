package com.tuya.smart.uispecs.component.dialog.bean;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class ContentTypeCountDownBean {
    private boolean isCounting;
    private Object maxTime;
    private boolean needStartCounting;
    private int time;
    public ContentTypeCountDownBean() {
    }
    public void setIsCounting(boolean arg0) {
        this.isCounting = arg0;
    }
    public void setMaxTime(Object arg0) {
        this.maxTime = arg0;
    }
    public void setNeedStartCounting(boolean arg0) {
        this.needStartCounting = arg0;
    }
    public void setTime(int arg0) {
        this.time = arg0;
    }
}
