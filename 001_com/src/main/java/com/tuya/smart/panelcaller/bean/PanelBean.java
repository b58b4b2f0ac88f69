package com.tuya.smart.panelcaller.bean;

import com.tuya.smart.sdk.bean.UiInfo;

/** A panel the caller opens in place of the device's own: its product, UI and translations' time. */
public class PanelBean {
    private boolean extraPanelUi;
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

    /** Whether this panel's UI replaces the device's. */
    public boolean isExtraPanelUi() {
        return extraPanelUi;
    }

    public void setExtraPanelUi(boolean extraPanelUi) {
        this.extraPanelUi = extraPanelUi;
    }
}
