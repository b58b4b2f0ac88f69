package com.tuya.smart.camera.base.pad;

/** Part of its module that the tree lacks: the members its callers use. */
public class CameraPanelStyleDelegator {
    public CameraPanelStyleDelegator() {
    }
    public CameraPanelStyleDelegator(Object arg0, Object arg1) {
    }
}
