package com.tuya.smart.camera.base.callback;

/** Part of its module that the tree lacks: the members its callers use. */
public interface RecordCallback {
    void onContinue();
    void onStop();
}
