package com.tuya.reactnativesweeper.bean;

/** Part of its module that the tree lacks: the members its callers use. */
public class MapAreaContentBean {
    private String text;
    private String textColor;
    private int textSize;
    public MapAreaContentBean() {
    }
    public String getText() {
        return text;
    }
    public String getTextColor() {
        return textColor;
    }
    public int getTextSize() {
        return textSize;
    }
}
