/*
 * Wraps one function item for a drag-sortable function list, together with its selected state, a
 * layout id and a span size that the list code reads back. Values come from the four-argument
 * constructor or the setters and are returned unchanged.
 */
package com.brivatia.sunlogin.bean;

/**
 * 功能描述：我的页面功能拖动实体
 **/

public class FunctionDragBean {

    private boolean isSelected;
    private FunctionItem functionItem;
    private int layoutId;
    private int spanSize;

    /**
     * Leaves isSelected false, the item null, and layoutId and spanSize at zero until the setters
     * fill them.
     */
    public FunctionDragBean() {
    }

    public FunctionDragBean(boolean isSelected, FunctionItem functionItem, int layoutId, int spanSize) {
        this.isSelected = isSelected;
        this.functionItem = functionItem;
        this.layoutId = layoutId;
        this.spanSize = spanSize;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public FunctionItem getFunctionItem() {
        return functionItem;
    }

    public void setFunctionItem(FunctionItem functionItem) {
        this.functionItem = functionItem;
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
