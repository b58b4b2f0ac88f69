package com.tuya.reactnativesweeper.bean;

import java.util.List;

/** Part of its module that the tree lacks: the members its callers use. */
public class RoomColorInfo {
    private int defaultOrder;
    private boolean defaultSelected;
    private String extend;
    private boolean foldable;
    private String highlightColor;
    private CharSequence name;
    private String normalColor;
    private String roomNameTextColor;
    private List<RoomPropertyPanelBean.RoomPropertyBean> roomProperty;
    private String roomPropertyBgColor;
    private String roomPropertyStyle;
    private String roomPropertyTextColor;
    public RoomColorInfo() {
    }
    public int getDefaultOrder() {
        return defaultOrder;
    }
    public String getExtend() {
        return extend;
    }
    public String getHighlightColor() {
        return highlightColor;
    }
    public CharSequence getName() {
        return name;
    }
    public String getNormalColor() {
        return normalColor;
    }
    public String getRoomNameTextColor() {
        return roomNameTextColor;
    }
    public List<RoomPropertyPanelBean.RoomPropertyBean> getRoomProperty() {
        return roomProperty;
    }
    public String getRoomPropertyBgColor() {
        return roomPropertyBgColor;
    }
    public String getRoomPropertyStyle() {
        return roomPropertyStyle;
    }
    public String getRoomPropertyTextColor() {
        return roomPropertyTextColor;
    }
    public boolean isDefaultSelected() {
        return defaultSelected;
    }
    public boolean isFoldable() {
        return foldable;
    }
    public void setDefaultOrder(int arg0) {
        this.defaultOrder = arg0;
    }
}
