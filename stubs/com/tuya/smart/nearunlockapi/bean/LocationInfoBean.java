package com.tuya.smart.nearunlockapi.bean;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class LocationInfoBean {
    private double centerLat;
    private double centerLng;
    private String devId;
    private boolean id;
    private long ownerId;
    private float radius;
    private boolean status;
    private String uid;
    public LocationInfoBean() {
    }
    public double getCenterLat() {
        return centerLat;
    }
    public double getCenterLng() {
        return centerLng;
    }
    public String getDevId() {
        return devId;
    }
    public boolean getId() {
        return id;
    }
    public long getOwnerId() {
        return ownerId;
    }
    public float getRadius() {
        return radius;
    }
    public String getUid() {
        return uid;
    }
    public boolean isStatus() {
        return status;
    }
}
