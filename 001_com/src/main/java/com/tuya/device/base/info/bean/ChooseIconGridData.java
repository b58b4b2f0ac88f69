package com.tuya.device.base.info.bean;

/**
 * A cell of the icon chooser's grid (IconChooseAdapter): type 1 is a category title whose value is its
 * label, type 2 an icon whose value is its image URI; selected marks the icon in use.
 */
public class ChooseIconGridData {
    private int type;
    private String value;
    private boolean selected;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
