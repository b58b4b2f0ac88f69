package com.brivatia.sunlogin.bean.hardware;

/**
 * A group of smart hardware items.
 */
public class SmartHardwareList {
    private boolean select;
    private String model;
    private String name;

    public String getModel() {
        return model;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
