package com.syteno.stencil.bean;

/** Stand-in for the smart-home stencil base library (renamed package), which can't be had here: only the members the project calls. */
public class AlarmDpBean implements java.io.Serializable {
    private Object realSelected;
    private Object selected;
    public AlarmDpBean() {
    }
    public Object getSelected() {
        return selected;
    }
    public void setRealSelected(Object realSelected) {
        this.realSelected = realSelected;
    }
}
