package com.tuya.smart.camera.utils.event;

/** Part of its module that the tree lacks: the members its callers use. */
public interface CameraNotifyEvent {
}
