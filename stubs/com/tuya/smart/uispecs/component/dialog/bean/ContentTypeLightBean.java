package com.tuya.smart.uispecs.component.dialog.bean;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class ContentTypeLightBean {
    private Object colorCurrent;
    private Object colorMax;
    private Object colorMin;
    public ContentTypeLightBean() {
    }
    public void setColorCurrent(Object arg0) {
        this.colorCurrent = arg0;
    }
    public void setColorMax(Object arg0) {
        this.colorMax = arg0;
    }
    public void setColorMin(Object arg0) {
        this.colorMin = arg0;
    }
}
