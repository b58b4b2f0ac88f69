package com.tuya.reactnativesweeper.bean;

/** The text an area sticker shows, with its colour and size. */
public class MapAreaContentBean {
    private String text;
    private String textColor;
    private int textSize;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }
}
