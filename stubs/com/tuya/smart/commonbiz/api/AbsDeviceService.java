package com.tuya.smart.commonbiz.api;

import com.tuya.smart.api.service.MicroService;
import com.tuya.smart.commonbiz.api.infrared.IInfraredSubDevDisplayManager;
import com.tuya.smart.commonbiz.api.ipc.IIPCSubDevDisplayManager;
import com.tuya.smart.commonbiz.bean.IClientParseBean;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class AbsDeviceService extends MicroService {
    public AbsDeviceService() {
    }
    public IClientParseBean getDeviceParse(Object arg0) {
        return null;
    }
    public IInfraredSubDevDisplayManager getInfraredSubDevShownManager() {
        return null;
    }
    public IIPCSubDevDisplayManager getIpcSubDevDisplayManager() {
        return null;
    }
    public void onDeviceNameChanged(String arg0, String arg1) {
    }
    public void onGroupDissolved(long arg0) {
    }
    public void onGroupNameChanged(long arg0, String arg1) {
    }
    public IClientParseBean updateDeviceParseData(DeviceBean arg0) {
        return null;
    }
    public IClientParseBean updateGroupParseData(GroupBean arg0) {
        return null;
    }
}
