package com.tuya.smart.sdk.bean;

/**
 * Stand-in for the device cloud's panel info of a product (the vendor's code can't be had here): its UI info and
 * translation time.
 */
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
