package com.tuya.smart.panelcaller.bean;

import com.tuya.smart.sdk.bean.UiInfo;

/** Part of its module that the tree lacks: the members its callers use. */
public class PanelBean {
    private boolean extraPanelUi;
    private long i18nTime;
    private String pid;
    private UiInfo uiInfo;
    public PanelBean() {
    }
    public long getI18nTime() {
        return i18nTime;
    }
    public String getPid() {
        return pid;
    }
    public UiInfo getUiInfo() {
        return uiInfo;
    }
    public boolean isExtraPanelUi() {
        return extraPanelUi;
    }
}
