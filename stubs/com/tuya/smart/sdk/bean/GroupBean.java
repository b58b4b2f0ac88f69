package com.tuya.smart.sdk.bean;

/**
 * Stand-in for the device cloud's group of devices (the vendor's code can't be had here): id, name, product, its
 * devices, place in the home.
 */
public class GroupBean {
    private int displayOrder;
    private int homeDisplayOrder;
    private String iconUrl;
    private long id;
    private String name;
    private String productId;
    private long homeId;
    private boolean share;
    private long time;
    private java.util.List<DeviceBean> deviceBeans = new java.util.ArrayList<>();
    public GroupBean() {
    }
    public java.util.List<DeviceBean> getDeviceBeans() {
        return deviceBeans;
    }
    public void setDeviceBeans(java.util.List<DeviceBean> deviceBeans) {
        this.deviceBeans = deviceBeans;
    }
    public int getDisplayOrder() {
        return displayOrder;
    }
    public int getHomeDisplayOrder() {
        return homeDisplayOrder;
    }
    public String getIconUrl() {
        return iconUrl;
    }
    public long getId() {
        return id;
    }
    public String getName() {
        return name;
    }
    public long getHomeId() {
        return homeId;
    }
    public String getProductId() {
        return productId;
    }
    public long getTime() {
        return time;
    }
    public boolean isShare() {
        return share;
    }
}
