package com.tuya.reactnativesweeper.bean;

/** Part of its module that the tree lacks: the members its callers use. */
public class ColorDistributionInfo {
    private int num;
    private int x;
    private int y;
    public ColorDistributionInfo() {
    }
    public ColorDistributionInfo(int arg0, int arg1, int arg2) {
    }
    public int getNum() {
        return num;
    }
    public int getX() {
        return x;
    }
    public int getY() {
        return y;
    }
    public void setNum(int arg0) {
        this.num = arg0;
    }
    public void setX(int arg0) {
        this.x = arg0;
    }
    public void setY(int arg0) {
        this.y = arg0;
    }
}
