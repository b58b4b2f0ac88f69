package com.brivatia.sunlogin.bean;

/**
 * One touch point of a multi-touch event sent to the remote desktop: position, pointer id and
 * touch state. The native side reads it through the jniGet methods, as with MultiTouchRawData.
 */
public class MultiTouchItem {
    private final int x;
    private final int y;
    private final int id;
    private final int state;

    public MultiTouchItem(int x, int y, int id, int state) {
        this.x = x;
        this.y = y;
        this.id = id;
        this.state = state;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getId() {
        return id;
    }

    public int getState() {
        return state;
    }

    public int jniGetX() {
        return getX();
    }

    public int jniGetY() {
        return getY();
    }

    public int jniGetId() {
        return getId();
    }

    public int jniGetState() {
        return getState();
    }
}
