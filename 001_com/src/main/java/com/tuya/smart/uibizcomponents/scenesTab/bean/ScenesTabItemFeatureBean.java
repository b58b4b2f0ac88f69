package com.tuya.smart.uibizcomponents.scenesTab.bean;

/** Part of its module that the tree lacks: the members its callers use. */
public class ScenesTabItemFeatureBean {
    private boolean showBgColor;
    public ScenesTabItemFeatureBean() {
    }
    public boolean isShowBgColor() {
        return showBgColor;
    }
}
