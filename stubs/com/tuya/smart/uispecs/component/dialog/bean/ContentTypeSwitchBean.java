package com.tuya.smart.uispecs.component.dialog.bean;

import java.util.Map;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class ContentTypeSwitchBean {
    private boolean chooseStatus;
    private Map switchStatus;
    public ContentTypeSwitchBean() {
    }
    public void setChooseStatus(boolean arg0) {
        this.chooseStatus = arg0;
    }
    public void setSwitchStatus(Map arg0) {
        this.switchStatus = arg0;
    }
}
