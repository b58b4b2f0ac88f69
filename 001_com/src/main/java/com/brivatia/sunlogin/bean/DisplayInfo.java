/*
 * Pairs a display size with a rotation value, and toString prints both. The setter keeps the
 * caller's own Point object, so later changes to that Point show through getDisplaySize.
 */
package com.brivatia.sunlogin.bean;

import android.graphics.Point;

public class DisplayInfo {

    private Point displaySize;
    private int rotation;

    public Point getDisplaySize() {
        return displaySize;
    }

    public int getRotation() {
        return rotation;
    }

    public void setDisplaySize(Point displaySize) {
        this.displaySize = displaySize;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    @Override
    public String toString() {
        return "DisplayInfo{" +
                "displaySize=" + displaySize +
                ", rotation=" + rotation +
                '}';
    }
}
