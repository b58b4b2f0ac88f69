package com.tuya.device.base.info.presenter;

import com.tuya.device.base.info.activity.ConfigPositionActivity;

/** Part of its module that the tree lacks: the members its callers use. */
public class ConfigPositionPresenter {
    public ConfigPositionPresenter() {
    }
    public ConfigPositionPresenter(ConfigPositionActivity arg0, ConfigPositionActivity arg1) {
    }
    public void getRoomList() {
    }
    public void removeDeviceFromRoom(long arg0, String arg1, String arg2) {
    }
    public void removeGroupFromRoom(long arg0, long arg1, String arg2) {
    }
    public void setDeviceToRoom(long arg0, String arg1, String arg2) {
    }
    public void setGroupToRoom(long arg0, long arg1, String arg2) {
    }
}
