package com.tuya.smart.homepage.view.bean;

import java.util.List;

/** Part of its module that the tree lacks: the members its callers use. */
public class HomeItemUIBean implements IHomeUIItem {
    private String id;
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
