/*
 * Runs BLE alarm timer operations (sync, delete, on/off status, add, edit) for a device node by
 * creating a fresh model for each call and passing the caller's callback straight to it. Sync,
 * delete and status go through an IBleAlarmService built as BleAlarmModel. Add and edit go through
 * an IBleAlarmSettingService built as BleAlarmSettingModel. Each call overwrites the matching
 * field, so onDestroy releases only the latest instance of each kind.
 */
package com.tuya.smart.panel.alarm.service;

import android.content.Context;

import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.device.bean.AlarmTimerBean;
import com.tuya.smart.panel.alarm.model.BleAlarmModel;
import com.tuya.smart.panel.alarm.model.BleAlarmSettingModel;
import com.syteno.stencil.bean.AlarmTimerWrapperBean;

public class BleAlarmOperateService {

    /**
     * Holds only the model from the latest sync, delete or status call; a model it replaces is not
     * destroyed first.
     */
    IBleAlarmService mBleAlarmService;

    IBleAlarmSettingService mBleAlarmSettingService;

    public void syncBleAlarmList(Context context, String devId, long nodeId, String cid, BleAlarmCallBack callBack){
        // Sync passes cid to the model constructor. Delete and status pass "" there and put cid
        // into the timer bean's group id instead.
        mBleAlarmService = new BleAlarmModel(context, new SafeHandler(), cid, devId, nodeId);
        mBleAlarmService.syncData(callBack);
    }

    public void deleteBleAlarm(Context context, String devId, long nodeId, String cid, BleAlarmCallBack callBack){
        mBleAlarmService = new BleAlarmModel(context, new SafeHandler(), "", devId, nodeId);
        AlarmTimerBean timerBean = new AlarmTimerBean();
        timerBean.setGroupId(cid);
        mBleAlarmService.deleteTimer(timerBean, callBack);
    }

    public void updateBleAlarmStatus(Context context, String devId, long nodeId, String cid, boolean status, BleAlarmCallBack callBack){
        mBleAlarmService = new BleAlarmModel(context, new SafeHandler(), "", devId, nodeId);
        AlarmTimerBean timerBean = new AlarmTimerBean();
        timerBean.setGroupId(cid);
        // The boolean goes to the model as an int: true becomes 1 and false becomes 0.
        mBleAlarmService.modifyTimer(timerBean, status?1:0, callBack);
    }

    public void addBleAlarm(Context context, String devId, long nodeId, String cid, String time,
                            String loop, String name, String value, boolean isAppPush, BleAlarmCallBack callBack){
        // Add passes cid to the constructor and leaves the bean's group id unset. Update does the
        // reverse. In both, nodeId becomes the wrapper's group id.
        mBleAlarmSettingService = new BleAlarmSettingModel(context, new SafeHandler(), cid);
        AlarmTimerBean timerBean = new AlarmTimerBean();
        timerBean.setTime(time);
        timerBean.setValue(value);
        timerBean.setLoops(loop);
        timerBean.setAliasName(name);
        timerBean.setIsAppPush(isAppPush);
        AlarmTimerWrapperBean wrapperBean =  new AlarmTimerWrapperBean();
        wrapperBean.setDevId(devId);
        wrapperBean.setGroupId(nodeId);
        wrapperBean.setAlarmTimerBean(timerBean);
        mBleAlarmSettingService.addTimer(wrapperBean, callBack);
    }

    public void updateBleAlarm(Context context, String devId, long nodeId, String cid, String time,
                               String loop, String name, String value, boolean isAppPush, BleAlarmCallBack callBack){
        // Here cid identifies the existing timer through the bean's group id, and the constructor
        // receives "".
        mBleAlarmSettingService = new BleAlarmSettingModel(context, new SafeHandler(), "");
        AlarmTimerBean timerBean = new AlarmTimerBean();
        timerBean.setGroupId(cid);
        timerBean.setTime(time);
        timerBean.setValue(value);
        timerBean.setLoops(loop);
        timerBean.setAliasName(name);
        timerBean.setIsAppPush(isAppPush);
        AlarmTimerWrapperBean wrapperBean =  new AlarmTimerWrapperBean();
        wrapperBean.setDevId(devId);
        wrapperBean.setGroupId(nodeId);
        wrapperBean.setAlarmTimerBean(timerBean);
        mBleAlarmSettingService.editTimer(wrapperBean, callBack);
    }
    /**
     * Null checks cover a service whose kind was never used; instances overwritten earlier are not
     * reached here.
     */
    public void onDestroy(){
        if(mBleAlarmService != null){
            mBleAlarmService.onDestroy();
        }
        if(mBleAlarmSettingService != null){
            mBleAlarmSettingService.onDestroy();
        }
    }
}
