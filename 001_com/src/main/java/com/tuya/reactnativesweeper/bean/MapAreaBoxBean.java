package com.tuya.reactnativesweeper.bean;

/** Part of its module that the tree lacks: the members its callers use. */
public class MapAreaBoxBean {
    private String bgColor;
    private String borderColor;
    public MapAreaBoxBean() {
    }
    public String getBgColor() {
        return bgColor;
    }
    public String getBorderColor() {
        return borderColor;
    }
}
