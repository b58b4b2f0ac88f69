package com.tuya.device.base.info.presenter;

import com.syteno.stencil.base.activity.BaseActivity;

/** Part of its module that the tree lacks: the members its callers use. */
public class ConfigPositionPresenter {
    public ConfigPositionPresenter() {
    }
    public ConfigPositionPresenter(BaseActivity arg0, BaseActivity arg1) {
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
