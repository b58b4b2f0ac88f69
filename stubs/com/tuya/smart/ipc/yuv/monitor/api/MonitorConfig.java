package com.tuya.smart.ipc.yuv.monitor.api;

/** Stand-in for the camera SDK's monitor settings, which can't be had here: whether the view zooms and takes double taps. */
public class MonitorConfig {
    private boolean scalable;
    private boolean supportDoubleClick;

    public void setScalable(boolean scalable) {
        this.scalable = scalable;
    }

    public void setSupportDoubleClick(boolean supportDoubleClick) {
        this.supportDoubleClick = supportDoubleClick;
    }
}
