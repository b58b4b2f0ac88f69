package com.tuya.smart.nearunlock.util;

/** Part of its module that the tree lacks: the members its callers use. */
public class SettingValues {
    private int activeTime;
    private boolean openGeoFence;
    private String rssi;
    public SettingValues() {
    }
    public int getActiveTime() {
        return activeTime;
    }
    public String getRssi() {
        return rssi;
    }
    public String isDisconnectGateway() {
        return null;
    }
    public boolean isDoorAllowedOpen() {
        return false;
    }
    public boolean isOpenGeoFence() {
        return openGeoFence;
    }
    public static SettingValues newInstance(String arg0) {
        return null;
    }
    public void setActiveTime(int arg0) {
        this.activeTime = arg0;
    }
    public void setAllowDoorOpenFlag(boolean arg0) {
    }
    public void setDisGatewayStatus(boolean arg0) {
    }
    public void setOpenGeoFence(boolean arg0) {
        this.openGeoFence = arg0;
    }
    public void setRssi(String arg0) {
        this.rssi = arg0;
    }
}
