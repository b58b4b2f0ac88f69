package com.tuya.smart.ipc.camera.multipanel.model;

/** Part of its module that the tree lacks: the members its callers use. */
public interface IMutliPanelModel {
}
