package com.tuya.smart.ipc.camera.multipanel.view;

/** Part of its module that the tree lacks: the members its callers use. */
public interface ICameraMutliView {
    default Object initDataSuccess() {
        return null;
    }
    default boolean isEnabledPreViewTab(Object arg0) {
        return false;
    }
    default Object muteView() {
        return null;
    }
    default Object muteView(Object arg0) {
        return null;
    }
    default Object otherControllerBtnEableByRecordState(Object arg0) {
        return null;
    }
    default Object resetOperationView() {
        return null;
    }
    default Object screenViewConfigurationChanged(Object arg0) {
        return null;
    }
    default Object showSnapShotView(Object arg0, Object arg1) {
        return null;
    }
    default Object showToast(Object arg0) {
        return null;
    }
    default Object sleepStatus(Object arg0) {
        return null;
    }
    default Object startRecordRefresh() {
        return null;
    }
    default Object stopRecordRefresh() {
        return null;
    }
    default Object talkOver() {
        return null;
    }
    default Object updateMutliCameraGridViewByItem(Object arg0, Object arg1) {
        return null;
    }
    default Object updateTabLayout(Object arg0) {
        return null;
    }
    default Object updateTitle(Object arg0) {
        return null;
    }
}
