package com.tuya.smart.uibizcomponents.scenesTab.bean;

/** The scene tab item's feature settings: whether it shows a background colour. */
public class ScenesTabItemFeatureBean {
    private boolean showBgColor;

    public boolean isShowBgColor() {
        return showBgColor;
    }

    public void setShowBgColor(boolean showBgColor) {
        this.showBgColor = showBgColor;
    }
}
