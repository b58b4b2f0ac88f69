package com.tuya.smart.homepage.view.bean;

import java.util.List;

/**
 * A card of the home page: the device or group it stands for (its UI id), category, online and shared state,
 * switch state, room, status tip, and the warning and scene recommendation it shows.
 */
public class HomeItemUIBean implements IHomeUIItem {
    private String id;
    private String category;
    private boolean online;
    private boolean shared;
    private int switchStatus;
    private String roomBelong;
    private List<Long> roomBelongList;
    private String statusTip;
    private MonitorUIBean monitorUIBean;
    private SceneRecommendUIBean mSceneRecommendUIBean;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public int getSwitchStatus() {
        return switchStatus;
    }

    public void setSwitchStatus(int switchStatus) {
        this.switchStatus = switchStatus;
    }

    public String getRoomBelong() {
        return roomBelong;
    }

    public void setRoomBelong(String roomBelong) {
        this.roomBelong = roomBelong;
    }

    public List<Long> getRoomBelongList() {
        return roomBelongList;
    }

    public void setRoomBelongList(List<Long> roomBelongList) {
        this.roomBelongList = roomBelongList;
    }

    public String getStatusTip() {
        return statusTip;
    }

    public void setStatusTip(String statusTip) {
        this.statusTip = statusTip;
    }

    public MonitorUIBean getMonitorUIBean() {
        return monitorUIBean;
    }

    public void setMonitorUIBean(MonitorUIBean monitorUIBean) {
        this.monitorUIBean = monitorUIBean;
    }

    public SceneRecommendUIBean getmSceneRecommendUIBean() {
        return mSceneRecommendUIBean;
    }

    public void setmSceneRecommendUIBean(SceneRecommendUIBean mSceneRecommendUIBean) {
        this.mSceneRecommendUIBean = mSceneRecommendUIBean;
    }
}
