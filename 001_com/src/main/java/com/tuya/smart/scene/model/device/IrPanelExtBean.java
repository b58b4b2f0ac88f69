package com.tuya.smart.scene.model.device;

import com.tuya.smart.sdk.bean.UiInfo;

/** Part of its module that the tree lacks: the members its callers use. */
public class IrPanelExtBean {
    private long i18nTime;
    private Object pid;
    private UiInfo uiInfo;
    public IrPanelExtBean() {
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
}
