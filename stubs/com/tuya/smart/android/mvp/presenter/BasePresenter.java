package com.tuya.smart.android.mvp.presenter;

import android.os.Message;
import com.syteno.stencil.bean.AlarmTimerWrapperBean;
import com.tuya.smart.android.device.bean.AlarmTimerBean;
import com.tuya.smart.homepage.menu.api.HomePageMenuApi;
import com.tuya.smart.panel.alarm.presenter.SafeHandler;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class BasePresenter {
    public Object homePageMenuApi;
    public Object mDevInfoChangeListener;
    public SafeHandler mHandler;
    public BasePresenter() {
    }
    public BasePresenter(Object arg0) {
    }
    public void deleteTimer(AlarmTimerBean arg0) {
    }
    public void fakeConfigurationChanged(boolean arg0) {
    }
    public AlarmTimerWrapperBean getAlarmTimerWrapperBean(AlarmTimerBean arg0) {
        return null;
    }
    public void gotoAddAlarmActivity() {
    }
    public void gotoAddAlarmActivity(AlarmTimerBean arg0) {
    }
    public boolean handleMessage(Message arg0) {
        return false;
    }
    public void modifyTimer(AlarmTimerBean arg0, int arg1) {
    }
    public void onAlarmLongClick(AlarmTimerBean arg0) {
    }
    public void onDestroy() {
    }
    public void onElectionGatewayClick() {
    }
    public void onEnergyManagementClick() {
    }
    public void onEvent(Object arg0) {
    }
    public void onSecurityClick() {
    }
    public void refreshData() {
    }
    public void setHomePageMenuApi(HomePageMenuApi arg0) {
    }
    public void syncData() {
    }
    public String getDevId() {
        return null;
    }
}
