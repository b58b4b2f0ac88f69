package com.tuya.smart.ipc.panel.api.playback.bean;

/** Part of its module that the tree lacks: the members its callers use. */
public enum CameraDevOnlineStatus {
    SLEEP, OFFLINE, BUS;
}
