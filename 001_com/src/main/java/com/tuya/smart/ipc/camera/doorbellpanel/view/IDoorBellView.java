package com.tuya.smart.ipc.camera.doorbellpanel.view;

/** Part of its module that the tree lacks: the members its callers use. */
public interface IDoorBellView {
    default Object errorPictureStatue(Object arg0, Object arg1) {
        return null;
    }
    default Object hideLoading() {
        return null;
    }
    default Object loadPicture(Object arg0) {
        return null;
    }
    default Object showLoading() {
        return null;
    }
}
