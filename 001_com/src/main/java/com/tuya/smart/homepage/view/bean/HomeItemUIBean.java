package com.tuya.smart.homepage.view.bean;

import java.util.List;

/** Part of its module that the tree lacks: the members its callers use. */
public class HomeItemUIBean implements IHomeUIItem {
    private String id;
    private String category;
    private MonitorUIBean monitorUIBean;
    private boolean online;
    private String roomBelong;
    private List<Long> roomBelongList;
    private boolean shared;
    private String statusTip;
    private int switchStatus;
    public HomeItemUIBean() {
    }
    public String getId() {
        return id;
    }
    public List<Long> getRoomBelongList() {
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
    public String getCategory() {
        return category;
    }
    public void setCategory(String category) {
        this.category = category;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setOnline(boolean online) {
        this.online = online;
    }
    public void setShared(boolean shared) {
        this.shared = shared;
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
