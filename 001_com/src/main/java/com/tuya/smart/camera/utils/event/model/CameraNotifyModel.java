package com.tuya.smart.camera.utils.event.model;

/** Part of its module that the tree lacks: the members its callers use. */
public class CameraNotifyModel {
    public CameraNotifyModel() {
    }

    public static class ACTION {
        public static final int SESSION = 1;
        public ACTION() {
        }
    }

    public static class SUB_ACTION {
        public static final int START = 1;
        public SUB_ACTION() {
        }
    }
}
