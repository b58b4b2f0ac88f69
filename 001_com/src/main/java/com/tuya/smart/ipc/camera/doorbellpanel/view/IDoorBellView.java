package com.tuya.smart.ipc.camera.doorbellpanel.view;

/** Part of its module that the tree lacks: the members its callers use. */
public interface IDoorBellView {
    Object errorPictureStatue(Object arg0, Object arg1);
    Object hideLoading();
    Object loadPicture(Object arg0);
    Object showLoading();
}
