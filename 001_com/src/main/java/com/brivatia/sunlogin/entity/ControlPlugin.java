package com.brivatia.sunlogin.entity;

/**
 * The plugin a control channel is opened for.
 */
public enum ControlPlugin {
    DESKTOP_CONTROL,
    DESKTOP_VIEW,
    DESKTOP_PILOT,
    SCREEN_MIRROR,
    CAMERA,
    FILE,
    CMD,
    SSH
}
