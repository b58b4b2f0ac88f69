package com.tuya.smart.map.bean;

/** A chosen place (and geofence radius in meters) on the map page. */
public class LocationInfo {
    private String address;
    private int geoFenceRadius;
    private double lat;
    private double lng;

    public LocationInfo() {
    }
    public String getAddress() {
        return address;
    }
    public void setAddress(String address) {
        this.address = address;
    }
    public int getGeoFenceRadius() {
        return geoFenceRadius;
    }
    public void setGeoFenceRadius(int geoFenceRadius) {
        this.geoFenceRadius = geoFenceRadius;
    }
    public double getLat() {
        return lat;
    }
    public void setLat(double lat) {
        this.lat = lat;
    }
    public double getLng() {
        return lng;
    }
    public void setLng(double lng) {
        this.lng = lng;
    }
}
