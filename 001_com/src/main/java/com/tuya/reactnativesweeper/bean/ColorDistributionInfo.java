package com.tuya.reactnativesweeper.bean;

/** How often a colour occurs on the map bitmap and the sum of its pixels' x and y, so that the mean gives its centre. */
public class ColorDistributionInfo {
    private int x;
    private int y;
    private int num;

    public ColorDistributionInfo() {
    }

    public ColorDistributionInfo(int x, int y, int num) {
        this.x = x;
        this.y = y;
        this.num = num;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
