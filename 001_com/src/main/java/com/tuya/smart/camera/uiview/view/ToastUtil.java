package com.tuya.smart.camera.uiview.view;

import com.tuya.smart.camera.newpanel.playback.CameraPlayBackPanelActivity;
import com.tuya.smart.camera.push.DoorBellCallService;

/** Part of its module that the tree lacks: the members its callers use. */
public class ToastUtil {
    public ToastUtil() {
    }
    public static void showTipToast(CameraPlayBackPanelActivity arg0, int arg1, Object arg2) {
    }
    public static void showToast(DoorBellCallService arg0, Object arg1, int arg2, int arg3) {
    }
}
