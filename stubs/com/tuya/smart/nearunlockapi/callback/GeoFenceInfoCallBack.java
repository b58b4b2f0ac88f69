package com.tuya.smart.nearunlockapi.callback;

import com.tuya.smart.nearunlockapi.bean.MapLocationBean;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class GeoFenceInfoCallBack {
    public GeoFenceInfoCallBack() {
    }
    public void onFail(int arg0, String arg1) {
    }
    public void onSuc(MapLocationBean arg0) {
    }
}
