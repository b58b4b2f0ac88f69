/*
 * Immutable point made of two float coordinates, an event id and a state. All four are fixed by
 * the constructor and read through getters, since no setters exist.
 */
package com.brivatia.sunlogin.bean;

public class PointItem {
    private int eventId;
    private int state;
    private float x;
    private float y;

    /**
     * The parameter order is x, y, eventId, state, which differs from the field declaration order.
     */
    public PointItem(float x, float y, int eventId, int state) {
        this.x = x;
        this.y = y;
        this.eventId = eventId;
        this.state = state;
    }

    public int getEventId() {
        return this.eventId;
    }

    public int getState() {
        return this.state;
    }

    public float getX() {
        return this.x;
    }

    public float getY() {
        return this.y;
    }
}
