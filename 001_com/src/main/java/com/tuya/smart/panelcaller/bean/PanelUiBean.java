package com.tuya.smart.panelcaller.bean;

import com.tuya.smart.sdk.bean.UiInfo;

/** The panel UI a scene opens a device with: its product, UI and translations' time. */
public class PanelUiBean {
    private long i18nTime;
    private String pid;
    private UiInfo uiInfo;

    public long getI18nTime() {
        return i18nTime;
    }

    public void setI18nTime(long i18nTime) {
        this.i18nTime = i18nTime;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public UiInfo getUiInfo() {
        return uiInfo;
    }

    public void setUiInfo(UiInfo uiInfo) {
        this.uiInfo = uiInfo;
    }
}
