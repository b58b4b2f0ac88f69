package com.tuya.smart.sdk.bean;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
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
