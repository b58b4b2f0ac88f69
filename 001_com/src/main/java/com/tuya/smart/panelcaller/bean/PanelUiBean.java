package com.tuya.smart.panelcaller.bean;

import com.tuya.smart.sdk.bean.UiInfo;

/** Part of its module that the tree lacks: the members its callers use. */
public class PanelUiBean {
    private long i18nTime;
    private Object pid;
    private UiInfo uiInfo;
    public PanelUiBean() {
    }
    public long getI18nTime() {
        return i18nTime;
    }
    public Object getPid() {
        return pid;
    }
    public UiInfo getUiInfo() {
        return uiInfo;
    }
    public void setI18nTime(long arg0) {
        this.i18nTime = arg0;
    }
    public void setPid(Object arg0) {
        this.pid = arg0;
    }
    public void setUiInfo(UiInfo arg0) {
        this.uiInfo = arg0;
    }
}
