package com.tuya.reactnativesweeper.bean;

import java.util.List;

/** Part of its module that the tree lacks: the members its callers use. */
public class RoomColorInfo {
    private Object defaultOrder;
    private boolean defaultSelected;
    private Object extend;
    private Object foldable;
    private String highlightColor;
    private CharSequence name;
    private String normalColor;
    private Object roomNameTextColor;
    private List<RoomPropertyPanelBean.RoomPropertyBean> roomProperty;
    private Object roomPropertyBgColor;
    private Object roomPropertyStyle;
    private Object roomPropertyTextColor;
    public RoomColorInfo() {
    }
    public Object getDefaultOrder() {
        return defaultOrder;
    }
    public Object getExtend() {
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
    public Object getRoomNameTextColor() {
        return roomNameTextColor;
    }
    public List<RoomPropertyPanelBean.RoomPropertyBean> getRoomProperty() {
        return roomProperty;
    }
    public Object getRoomPropertyBgColor() {
        return roomPropertyBgColor;
    }
    public Object getRoomPropertyStyle() {
        return roomPropertyStyle;
    }
    public Object getRoomPropertyTextColor() {
        return roomPropertyTextColor;
    }
    public boolean isDefaultSelected() {
        return defaultSelected;
    }
    public Object isFoldable() {
        return foldable;
    }
    public void setDefaultOrder(int arg0) {
        this.defaultOrder = arg0;
    }
}
