package com.tuya.smart.camera.newpanel.playback.action;

/** Part of its module that the tree lacks: the members its callers use. */
public class SdCardFormatCheckAction {
    public SdCardFormatCheckAction() {
    }
}
