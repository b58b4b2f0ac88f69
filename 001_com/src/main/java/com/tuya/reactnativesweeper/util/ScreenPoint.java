package com.tuya.reactnativesweeper.util;

/** A point of the map in screen pixels. */
public class ScreenPoint {
    public int x;
    public int y;

    public ScreenPoint() {
    }

    public ScreenPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
