package com.tuya.smart.nearunlockapi.bean;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class MapLocationBean {
    private MapLocationBean.CenterBean center;
    private String entityId;
    private String geotitle;
    private int radius;
    public MapLocationBean() {
    }
    public MapLocationBean.CenterBean getCenter() {
        return center;
    }
    public String getEntityId() {
        return entityId;
    }
    public String getGeotitle() {
        return geotitle;
    }
    public int getRadius() {
        return radius;
    }
    public void setCenter(MapLocationBean.CenterBean arg0) {
        this.center = arg0;
    }
    public void setGeotitle(String arg0) {
        this.geotitle = arg0;
    }
    public void setRadius(int arg0) {
        this.radius = arg0;
    }

    public static class CenterBean {
        private double latitude;
        private double longitude;
        public CenterBean() {
        }
        public double getLatitude() {
            return latitude;
        }
        public double getLongitude() {
            return longitude;
        }
        public void setLatitude(double arg0) {
            this.latitude = arg0;
        }
        public void setLongitude(double arg0) {
            this.longitude = arg0;
        }
    }
}
