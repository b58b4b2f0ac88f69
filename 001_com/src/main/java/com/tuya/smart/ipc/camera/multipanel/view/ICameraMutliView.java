package com.tuya.smart.ipc.camera.multipanel.view;

/** Part of its module that the tree lacks: the members its callers use. */
public interface ICameraMutliView {
    Object initDataSuccess();
    boolean isEnabledPreViewTab(Object arg0);
    Object muteView();
    Object muteView(Object arg0);
    Object otherControllerBtnEableByRecordState(Object arg0);
    Object resetOperationView();
    Object screenViewConfigurationChanged(Object arg0);
    Object showSnapShotView(Object arg0, Object arg1);
    Object showToast(Object arg0);
    Object sleepStatus(Object arg0);
    Object startRecordRefresh();
    Object stopRecordRefresh();
    Object talkOver();
    Object updateMutliCameraGridViewByItem(Object arg0, Object arg1);
    Object updateTabLayout(Object arg0);
    Object updateTitle(Object arg0);
}
