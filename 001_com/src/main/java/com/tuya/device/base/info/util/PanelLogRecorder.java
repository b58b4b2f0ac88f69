package com.tuya.device.base.info.util;

/** Part of its module that the tree lacks: the members its callers use. */
public class PanelLogRecorder {
    public PanelLogRecorder() {
    }
    public static PanelLogRecorder getInstance() {
        return null;
    }
    public void handleLog(int arg0, Object arg1) {
    }
}
