package com.tuya.reactnativesweeper.bean;

/** An area sticker's box colours (#AARRGGBB): fill and border. */
public class MapAreaBoxBean {
    private String bgColor;
    private String borderColor;

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }
}
