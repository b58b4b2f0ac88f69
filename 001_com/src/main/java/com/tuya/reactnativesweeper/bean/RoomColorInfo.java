package com.tuya.reactnativesweeper.bean;

import java.util.List;

/** A room of the map as its panel describes it: name, colours, order, whether it folds, and its properties with their style and colours. */
public class RoomColorInfo {
    private CharSequence name;
    private String normalColor;
    private String highlightColor;
    private int defaultOrder;
    private boolean defaultSelected;
    private boolean foldable;
    private String extend;
    private String roomNameTextColor;
    private List<RoomPropertyPanelBean.RoomPropertyBean> roomProperty;
    private String roomPropertyStyle;
    private String roomPropertyBgColor;
    private String roomPropertyTextColor;

    public CharSequence getName() {
        return name;
    }

    public void setName(CharSequence name) {
        this.name = name;
    }

    public String getNormalColor() {
        return normalColor;
    }

    public void setNormalColor(String normalColor) {
        this.normalColor = normalColor;
    }

    public String getHighlightColor() {
        return highlightColor;
    }

    public void setHighlightColor(String highlightColor) {
        this.highlightColor = highlightColor;
    }

    public int getDefaultOrder() {
        return defaultOrder;
    }

    public void setDefaultOrder(int defaultOrder) {
        this.defaultOrder = defaultOrder;
    }

    public boolean isDefaultSelected() {
        return defaultSelected;
    }

    public void setDefaultSelected(boolean defaultSelected) {
        this.defaultSelected = defaultSelected;
    }

    public boolean isFoldable() {
        return foldable;
    }

    public void setFoldable(boolean foldable) {
        this.foldable = foldable;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public String getRoomNameTextColor() {
        return roomNameTextColor;
    }

    public void setRoomNameTextColor(String roomNameTextColor) {
        this.roomNameTextColor = roomNameTextColor;
    }

    public List<RoomPropertyPanelBean.RoomPropertyBean> getRoomProperty() {
        return roomProperty;
    }

    public void setRoomProperty(List<RoomPropertyPanelBean.RoomPropertyBean> roomProperty) {
        this.roomProperty = roomProperty;
    }

    public String getRoomPropertyStyle() {
        return roomPropertyStyle;
    }

    public void setRoomPropertyStyle(String roomPropertyStyle) {
        this.roomPropertyStyle = roomPropertyStyle;
    }

    public String getRoomPropertyBgColor() {
        return roomPropertyBgColor;
    }

    public void setRoomPropertyBgColor(String roomPropertyBgColor) {
        this.roomPropertyBgColor = roomPropertyBgColor;
    }

    public String getRoomPropertyTextColor() {
        return roomPropertyTextColor;
    }

    public void setRoomPropertyTextColor(String roomPropertyTextColor) {
        this.roomPropertyTextColor = roomPropertyTextColor;
    }
}
