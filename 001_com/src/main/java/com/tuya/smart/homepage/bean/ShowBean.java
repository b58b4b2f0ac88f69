package com.tuya.smart.homepage.bean;

/** Whether the home page has shown its useful-tools card for a home item (UsefulToolShowCacheManager). */
public class ShowBean {
    private String homeBeanId;
    private boolean shown;

    public String getHomeBeanId() {
        return homeBeanId;
    }

    public void setHomeBeanId(String homeBeanId) {
        this.homeBeanId = homeBeanId;
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }
}
