package com.tuya.smart.homepage.view.bean;

/** Part of its module that the tree lacks: the members its callers use. */
public class HomeItemUIBean {
    private String id;
    private MonitorUIBean monitorUIBean;
    private boolean online;
    private String roomBelong;
    private Object roomBelongList;
    private boolean shared;
    private String statusTip;
    private int switchStatus;
    public HomeItemUIBean() {
    }
    public boolean equals(HomeItemUIBean arg0) {
        return false;
    }
    public String getId() {
        return id;
    }
    public Object getRoomBelongList() {
        return roomBelongList;
    }
    public int getSwitchStatus() {
        return switchStatus;
    }
    public boolean isOnline() {
        return online;
    }
    public boolean isShared() {
        return shared;
    }
    public void setMonitorUIBean(MonitorUIBean arg0) {
        this.monitorUIBean = arg0;
    }
    public void setRoomBelong(String arg0) {
        this.roomBelong = arg0;
    }
    public void setStatusTip(String arg0) {
        this.statusTip = arg0;
    }
    public void setmSceneRecommendUIBean(SceneRecommendUIBean arg0) {
    }
}
