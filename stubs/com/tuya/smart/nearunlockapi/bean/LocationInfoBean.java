package com.tuya.smart.nearunlockapi.bean;

/**
 * Stand-in for the near-unlock API's bean, which can't be had here: a lock's geofence as the cloud
 * answers it (its id, the lock and user it belongs to, the home that owns it, its centre and radius,
 * and whether it is on).
 */
public class LocationInfoBean {
    private long id;
    private String devId;
    private String uid;
    private long ownerId;
    private double centerLat;
    private double centerLng;
    private float radius;
    private boolean status;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public double getCenterLat() {
        return centerLat;
    }

    public void setCenterLat(double centerLat) {
        this.centerLat = centerLat;
    }

    public double getCenterLng() {
        return centerLng;
    }

    public void setCenterLng(double centerLng) {
        this.centerLng = centerLng;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
