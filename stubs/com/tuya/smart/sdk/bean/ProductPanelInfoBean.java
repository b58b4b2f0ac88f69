package com.tuya.smart.sdk.bean;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class ProductPanelInfoBean {
    private long i18nTime;
    private String id;
    private UiInfo uiInfo;
    public ProductPanelInfoBean() {
    }
    public long getI18nTime() {
        return i18nTime;
    }
    public String getId() {
        return id;
    }
    public UiInfo getUiInfo() {
        return uiInfo;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setUiInfo(UiInfo uiInfo) {
        this.uiInfo = uiInfo;
    }
}
