package com.tuya.smart.ipc.camera.multipanel.bean;

/** Part of its module that the tree lacks: the members its callers use. */
public class MutilCamera {
    private boolean focused;
    private boolean invalid;
    public MutilCamera() {
    }
    public boolean isFocused() {
        return focused;
    }
    public boolean isInvalid() {
        return invalid;
    }
}
