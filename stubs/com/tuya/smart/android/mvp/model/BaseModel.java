package com.tuya.smart.android.mvp.model;

import android.content.Context;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.device.bean.AlarmTimerBean;
import com.tuya.smart.camera.devicecontrol.mode.DoorBellFeedbackMode;
import com.tuya.smart.camera.utils.event.model.CameraNotifyModel;
import com.tuya.smart.ipc.camera.multipanel.bean.MutilCamera;
import com.tuya.smart.panel.alarm.service.BleAlarmCallBack;
import java.util.List;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class BaseModel {
    private Object originPosition;
    private Object position;
    public Object mContext;
    public SafeHandler mHandler;
    public BaseModel() {
    }
    public BaseModel(Context arg0, SafeHandler arg1) {
    }
    public void changeLastFocusMultiCamera(int arg0) {
    }
    public void deleteTimer(AlarmTimerBean arg0) {
    }
    public void deleteTimer(AlarmTimerBean arg0, BleAlarmCallBack arg1) {
    }
    public void disconnectCurrentPageCamera(int arg0) {
    }
    public List<MutilCamera> getCameraList() {
        return new java.util.ArrayList<>();
    }
    public MutilCamera getCurrentCameraDevice() {
        return null;
    }
    public int getCurrentFocusPostion() {
        return 0;
    }
    public List<MutilCamera> getExistCameraMultiDevices(int arg0) {
        return new java.util.ArrayList<>();
    }
    public int getLastFocusPostion() {
        return 0;
    }
    public String getMutliDeviceId(int arg0) {
        return null;
    }
    public int getViewPageCount() {
        return 0;
    }
    public void initDeviceBean(Object arg0) {
    }
    public boolean isRecording() {
        return false;
    }
    public void modifyTimer(AlarmTimerBean arg0, int arg1) {
    }
    public void modifyTimer(AlarmTimerBean arg0, int arg1, BleAlarmCallBack arg2) {
    }
    public void onDestroy() {
    }
    public void onEventMainThread(CameraNotifyModel arg0) {
    }
    public void refreshData(String arg0) {
    }
    public void sendDoorBellCall(DoorBellFeedbackMode arg0) {
    }
    public void setFocusMutliCamera(int arg0) {
    }
    public void stopRecordLocalMp4(boolean arg0) {
    }
    public void stopWhenScroll(int arg0) {
    }
    public void syncData() {
    }
    public void syncData(BleAlarmCallBack arg0) {
    }
    public void updateCurrentPageCameraList(int arg0, int arg1) {
    }
    public Object deinit() {
        return null;
    }
    public String getDevId() {
        return null;
    }
    public Object getDeviceBean() {
        return null;
    }
    public Object getOriginPosition() {
        return originPosition;
    }
    public Object getPosition() {
        return position;
    }
    public Object resultError() {
        return null;
    }
    public Object resultSuccess(Object arg0, Object arg1) {
        return null;
    }
    public void setOriginPosition(Object arg0) {
        this.originPosition = arg0;
    }
    public void setPosition(Object arg0) {
        this.position = arg0;
    }
}
