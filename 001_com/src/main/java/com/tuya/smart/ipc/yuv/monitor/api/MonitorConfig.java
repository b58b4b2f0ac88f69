package com.tuya.smart.ipc.yuv.monitor.api;

/** Part of its module that the tree lacks: the members its callers use. */
public class MonitorConfig {
    public MonitorConfig() {
    }
    public void setScalable(boolean arg0) {
    }
    public void setSupportDoubleClick(boolean arg0) {
    }
}
