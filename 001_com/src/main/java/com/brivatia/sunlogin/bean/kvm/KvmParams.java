package com.brivatia.sunlogin.bean.kvm;

/**
 * Picture settings of a KVM's video input: colours, brightness, contrast and position.
 */
public class KvmParams {
    private int blue;
    private int brightness;
    private int contrast;
    private int green;
    private int horizon;
    private int red;
    private int vertical;

    public int getBlue() {
        return blue;
    }

    public int getGreen() {
        return green;
    }

    public int getHorizon() {
        return horizon;
    }

    public int getRed() {
        return red;
    }

    public int getVertical() {
        return vertical;
    }

    public void setBlue(int blue) {
        this.blue = blue;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public void setContrast(int contrast) {
        this.contrast = contrast;
    }

    public void setGreen(int green) {
        this.green = green;
    }

    public void setHorizon(int horizon) {
        this.horizon = horizon;
    }

    public void setRed(int red) {
        this.red = red;
    }

    public void setVertical(int vertical) {
        this.vertical = vertical;
    }
}
