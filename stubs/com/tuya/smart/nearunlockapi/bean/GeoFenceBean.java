package com.tuya.smart.nearunlockapi.bean;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class GeoFenceBean {
    private int activeTime;
    private Object devId;
    private Object geofenceInfo;
    private Object rssi;
    public GeoFenceBean() {
    }
    public int getActiveTime() {
        return activeTime;
    }
    public Object getDevId() {
        return devId;
    }
    public Object getGeofenceInfo() {
        return geofenceInfo;
    }
    public Object getRssi() {
        return rssi;
    }
}
