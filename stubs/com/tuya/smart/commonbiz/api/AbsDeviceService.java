package com.tuya.smart.commonbiz.api;

import com.tuya.smart.api.service.MicroService;
import com.tuya.smart.commonbiz.api.infrared.IInfraredSubDevDisplayManager;
import com.tuya.smart.commonbiz.api.ipc.IIPCSubDevDisplayManager;
import com.tuya.smart.commonbiz.bean.IClientParseBean;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;

/** Stand-in for the smart-home module framework, which can't be had here: the device service: the parsed data points of devices and groups, the sub-device display settings, and name and group changes (no implementation is registered here). */
public abstract class AbsDeviceService extends MicroService {
    public abstract IClientParseBean getDeviceParse(Object deviceOrGroup);
    public abstract IInfraredSubDevDisplayManager getInfraredSubDevShownManager();
    public abstract IIPCSubDevDisplayManager getIpcSubDevDisplayManager();
    public abstract void onDeviceNameChanged(String devId, String name);
    public abstract void onGroupDissolved(long groupId);
    public abstract void onGroupNameChanged(long groupId, String name);
    public abstract IClientParseBean updateDeviceParseData(DeviceBean deviceBean);
    public abstract IClientParseBean updateGroupParseData(GroupBean groupBean);
}
