package com.tuya.device.base.info.bean;

/** Part of its module that the tree lacks: the members its callers use. */
public class ChooseIconGridData {
    private boolean selected;
    private int type;
    private String value;
    public ChooseIconGridData() {
    }
    public int getType() {
        return type;
    }
    public String getValue() {
        return value;
    }
    public boolean isSelected() {
        return selected;
    }
}
