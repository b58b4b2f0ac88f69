package com.tuya.smart.camera.utils.event;

import com.tuya.smart.camera.utils.event.model.CameraNotifyModel;

/** Part of its module that the tree lacks: the members its callers use. */
public class CameraEventSender {
    public CameraEventSender() {
    }
    public static void sendSuccessEvent(Object arg0, CameraNotifyModel.ACTION arg1, CameraNotifyModel.SUB_ACTION arg2) {
    }
    public static void sendSuccessEvent(Object arg0, CameraNotifyModel.ACTION arg1, CameraNotifyModel.SUB_ACTION arg2, int arg3) {
    }
}
