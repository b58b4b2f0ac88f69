package com.tuya.smart.album.adapter;

/** Part of its module that the tree lacks: the members its callers use. */
public class StartVideoWhenStopTrackingTouchRunnable {
    public StartVideoWhenStopTrackingTouchRunnable() {
    }
    public StartVideoWhenStopTrackingTouchRunnable(Object arg0) {
    }
}
