package com.tuya.reactnativesweeper.util;

/** Part of its module that the tree lacks: the members its callers use. */
public class ScreenPoint {
    public int x;
    public int y;
    public ScreenPoint() {
    }
    public ScreenPoint(int arg0, int arg1) {
    }
}
