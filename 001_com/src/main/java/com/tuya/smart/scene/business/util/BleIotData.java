package com.tuya.smart.scene.business.util;

/** Part of its module that the tree lacks: the members its callers use. */
public class BleIotData {
    public BleIotData() {
    }
    public BleIotData(Object arg0, Object arg1, Object arg2, Object arg3) {
    }
    public String getActionType() {
        return null;
    }
    public Object getData() {
        return null;
    }
    public int getPacketMaxSize() {
        return 0;
    }
    public Object getSubCmd() {
        return null;
    }
}
