package com.tuya.smart.nearunlockapi.bean;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class GeoFenceBean {
    private int activeTime;
    private String devId;
    private MapLocationBean geofenceInfo;
    private String rssi;
    public GeoFenceBean() {
    }
    public int getActiveTime() {
        return activeTime;
    }
    public String getDevId() {
        return devId;
    }
    public MapLocationBean getGeofenceInfo() {
        return geofenceInfo;
    }
    public String getRssi() {
        return rssi;
    }
}
