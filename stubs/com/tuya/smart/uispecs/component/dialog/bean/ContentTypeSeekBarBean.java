package com.tuya.smart.uispecs.component.dialog.bean;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class ContentTypeSeekBarBean {
    private Object current;
    private Object max;
    private Object min;
    private Object scale;
    private Object step;
    private int type;
    private Object unit;
    public ContentTypeSeekBarBean() {
    }
    public void setCurrent(Object arg0) {
        this.current = arg0;
    }
    public void setMax(Object arg0) {
        this.max = arg0;
    }
    public void setMin(Object arg0) {
        this.min = arg0;
    }
    public void setScale(Object arg0) {
        this.scale = arg0;
    }
    public void setStep(Object arg0) {
        this.step = arg0;
    }
    public void setType(int arg0) {
        this.type = arg0;
    }
    public void setUnit(Object arg0) {
        this.unit = arg0;
    }
}
