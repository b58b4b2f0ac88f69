/*
 * Holds a pointer's track id and its x and y position, all changeable after construction.
 */
package com.brivatia.sunlogin.bean;

public class CachePointer {
    private int trackId;
    private float px;
    private float py;

    public CachePointer(int trackId, float px, float py) {
        this.trackId = trackId;
        this.px = px;
        this.py = py;
    }

    public float getPx() {
        return px;
    }

    public float getPy() {
        return py;
    }

    public int getTrackId() {
        return trackId;
    }

    public void setPx(float px) {
        this.px = px;
    }

    public void setPy(float py) {
        this.py = py;
    }

    public void setTrackId(int trackId) {
        this.trackId = trackId;
    }
}
