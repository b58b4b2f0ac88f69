package com.tuya.smart.panelcaller.model;

import android.app.Activity;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

/** Part of its module that the tree lacks: the members its callers use. */
public class PanelCallerDeviceInfoModel {
    public PanelCallerDeviceInfoModel() {
    }
    public PanelCallerDeviceInfoModel(Activity arg0) {
    }
    public void getProductExpandProperties(DeviceBean arg0, ITuyaDataCallback<DeviceBean> arg1) {
    }
}
