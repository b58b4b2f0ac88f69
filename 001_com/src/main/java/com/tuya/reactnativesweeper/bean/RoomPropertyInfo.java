package com.tuya.reactnativesweeper.bean;

import android.graphics.Matrix;
import android.graphics.PointF;
import java.util.List;

/** Part of its module that the tree lacks: the members its callers use. */
public class RoomPropertyInfo {
    private int defaultOrder;
    private Object extend;
    private Object foldable;
    private PointF location;
    private Matrix matrix;
    private Object name;
    private String roomId;
    private Object roomNameTextColor;
    private List<RoomPropertyPanelBean.RoomPropertyBean> roomProperty;
    private Object roomPropertyBgColor;
    private Object roomPropertyStyle;
    private Object roomPropertyTextColor;
    public RoomPropertyInfo() {
    }
    public int getDefaultOrder() {
        return defaultOrder;
    }
    public String getRoomId() {
        return roomId;
    }
    public List<RoomPropertyPanelBean.RoomPropertyBean> getRoomProperty() {
        return roomProperty;
    }
    public void setDefaultOrder(int arg0) {
        this.defaultOrder = arg0;
    }
    public void setExtend(Object arg0) {
        this.extend = arg0;
    }
    public void setFoldable(Object arg0) {
        this.foldable = arg0;
    }
    public void setLocation(PointF arg0) {
        this.location = arg0;
    }
    public void setMatrix(Matrix arg0) {
        this.matrix = arg0;
    }
    public void setName(Object arg0) {
        this.name = arg0;
    }
    public void setRoomId(String arg0) {
        this.roomId = arg0;
    }
    public void setRoomNameTextColor(Object arg0) {
        this.roomNameTextColor = arg0;
    }
    public void setRoomProperty(List<RoomPropertyPanelBean.RoomPropertyBean> arg0) {
        this.roomProperty = arg0;
    }
    public void setRoomPropertyBgColor(Object arg0) {
        this.roomPropertyBgColor = arg0;
    }
    public void setRoomPropertyStyle(Object arg0) {
        this.roomPropertyStyle = arg0;
    }
    public void setRoomPropertyTextColor(Object arg0) {
        this.roomPropertyTextColor = arg0;
    }
}
