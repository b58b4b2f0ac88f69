package com.tuya.smart.camera.panelimpl.playback.model;

/** Part of its module that the tree lacks: the members its callers use. */
public class PlayBackPanelModel {
    public PlayBackPanelModel() {
    }
    public PlayBackPanelModel(Object arg0) {
    }
}
