package com.tuya.smart.camera.utils.event.model;

/** Part of its module that the tree lacks: the members its callers use. */
public class CameraNotifyModel {
    public CameraNotifyModel() {
    }
    public Object getAction() {
        return null;
    }
    public String getDevId() {
        return null;
    }
    public Object getObj() {
        return null;
    }
    public int getStatus() {
        return 0;
    }
    public Object getSubAction() {
        return null;
    }

    public enum ACTION {
        SESSION, DOOR_BELL_PICTURE, NVR_PREVIEW, CONNECT, SLEEP, FRAME_CHANGED;
    }

    public enum SUB_ACTION {
        START, STOP;
    }
}
