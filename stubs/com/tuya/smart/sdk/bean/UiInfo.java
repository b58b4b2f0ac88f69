package com.tuya.smart.sdk.bean;

/**
 * Stand-in for the device cloud's panel UI info of a product (the vendor's code can't be had here): type, package,
 * React Native version and phase.
 */
public class UiInfo {
    private String appRnVersion;
    private String name;
    private String phase;
    private boolean rnFind;
    private CharSequence type;
    private String ui;
    private Object uiConfig;
    public UiInfo() {
    }
    public String getAppRnVersion() {
        return appRnVersion;
    }
    public String getName() {
        return name;
    }
    public String getPhase() {
        return phase;
    }
    public boolean getRnFind() {
        return rnFind;
    }
    public CharSequence getType() {
        return type;
    }
    public String getUi() {
        return ui;
    }
    public Object getUiConfig() {
        return uiConfig;
    }
    public void setAppRnVersion(String appRnVersion) {
        this.appRnVersion = appRnVersion;
    }
    public void setPhase(String phase) {
        this.phase = phase;
    }
    public void setRnFind(boolean rnFind) {
        this.rnFind = rnFind;
    }
    public void setType(CharSequence type) {
        this.type = type;
    }
    public void setUi(String ui) {
        this.ui = ui;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setUiConfig(Object uiConfig) {
        this.uiConfig = uiConfig;
    }
}
