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

    public static class ACTION {
        public static final int CONNECT = 1;
        public static final int DOOR_BELL_PICTURE = 2;
        public static final int FRAME_CHANGED = 3;
        public static final int NVR_PREVIEW = 4;
        public static final int SESSION = 5;
        public static final int SLEEP = 6;
        public ACTION() {
        }
    }

    public static class SUB_ACTION {
        public static final int START = 1;
        public static final int STOP = 2;
        public SUB_ACTION() {
        }
    }
}
