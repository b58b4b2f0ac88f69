package com.tuya.smart.map.bean;

/** Part of its module that the tree lacks: the members its callers use. */
public class LocationInfo {
    private String address;
    private int geoFenceRadius;
    private double lat;
    private double lng;
    public LocationInfo() {
    }
    public void setAddress(String arg0) {
        this.address = arg0;
    }
    public void setGeoFenceRadius(int arg0) {
        this.geoFenceRadius = arg0;
    }
    public void setLat(double arg0) {
        this.lat = arg0;
    }
    public void setLng(double arg0) {
        this.lng = arg0;
    }
}
