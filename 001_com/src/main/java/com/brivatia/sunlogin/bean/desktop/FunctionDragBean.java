/*
 * Wraps a FunctionItem with a selection flag, a layout id and a span size, all freely changeable
 * through setters.
 */
package com.brivatia.sunlogin.bean.desktop;

import com.brivatia.sunlogin.bean.FunctionItem;

/**
 * 功能条目的JavaBean
 */
public class FunctionDragBean {
    /**
     * The constructors set these four fields directly; no value is derived or checked.
     */
    private boolean isSelected;
    private FunctionItem functionItem;
    private int layoutId;
    /**
     * Stored as given; nothing checks that it is positive.
     */
    private int spanSize;

    /**
     * Leaves isSelected false, functionItem null, and layoutId and spanSize 0 until the setters
     * run.
     */
    public FunctionDragBean(){

    }

    public FunctionDragBean(boolean isSelected, FunctionItem functionItem,int layoutId,int spanSize){
        this.isSelected = isSelected;
        this.functionItem = functionItem;
        this.layoutId = layoutId;
        this.spanSize = spanSize;
    }

    public FunctionItem getFunctionItem() {
        return functionItem;
    }

    public void setFunctionItem(FunctionItem functionItem) {
        this.functionItem = functionItem;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public int getSpanSize() {
        return spanSize;
    }

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }
}
