package com.tuya.reactnativesweeper.bean;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;

/** Part of its module that the tree lacks: the members its callers use. */
public class MergeInfoBean {
    private Object bitmap;
    private int color;
    private Object extend;
    private String id;
    private PointF location;
    private Matrix matrix;
    private boolean showing;
    public MergeInfoBean() {
    }
    public MergeInfoBean(int arg0, boolean arg1, PointF arg2, Matrix arg3) {
    }
    public Object getBitmap() {
        return bitmap;
    }
    public int getColor() {
        return color;
    }
    public String getId() {
        return id;
    }
    public boolean isShowing() {
        return showing;
    }
    public void setBitmap(Object arg0) {
        this.bitmap = arg0;
    }
    public void setExtend(Object arg0) {
        this.extend = arg0;
    }
    public void setId(String arg0) {
        this.id = arg0;
    }
    public void setLocation(PointF arg0) {
        this.location = arg0;
    }
    public void setMatrix(Matrix arg0) {
        this.matrix = arg0;
    }
    public void setShowing(boolean arg0) {
        this.showing = arg0;
    }
}
