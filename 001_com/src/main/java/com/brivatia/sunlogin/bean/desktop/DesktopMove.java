package com.brivatia.sunlogin.bean.desktop;

/**
 * A move of the remote desktop view: offsets, touch position and whether moving stops.
 */
public class DesktopMove {
    private boolean stopMoveDesktop;
    private int dx;
    private int dy;
    private int locationX;
    private int locationY;

    public int getDx() {
        return dx;
    }

    public int getDy() {
        return dy;
    }

    public int getLocationX() {
        return locationX;
    }

    public int getLocationY() {
        return locationY;
    }

    public boolean isStopMoveDesktop() {
        return stopMoveDesktop;
    }

    public void setDx(int dx) {
        this.dx = dx;
    }

    public void setDy(int dy) {
        this.dy = dy;
    }

    public void setLocationX(int locationX) {
        this.locationX = locationX;
    }

    public void setLocationY(int locationY) {
        this.locationY = locationY;
    }

    public void setStopMoveDesktop(boolean stopMoveDesktop) {
        this.stopMoveDesktop = stopMoveDesktop;
    }
}
