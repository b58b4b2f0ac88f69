package com.tuya.smart.homepage.bean;

/** Part of its module that the tree lacks: the members its callers use. */
public class ShowBean {
    private String homeBeanId;
    private boolean shown;
    public ShowBean() {
    }
    public String getHomeBeanId() {
        return homeBeanId;
    }
    public boolean isShown() {
        return shown;
    }
    public void setHomeBeanId(String arg0) {
        this.homeBeanId = arg0;
    }
    public void setShown(boolean arg0) {
        this.shown = arg0;
    }
}
