package com.tuya.smart.homepage.common.block.inner;

/** Told that the device panel the home page opened has closed (PanelActivityCallback). */
public interface OnPanelClose {
    void onPanelClose();
}
