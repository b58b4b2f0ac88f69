package com.tuya.smart.nearunlockapi;

import android.app.Activity;
import android.content.Intent;
import com.tuya.smart.api.service.MicroService;
import com.tuya.smart.nearunlockapi.bean.GeoFenceBean;
import com.tuya.smart.nearunlockapi.bean.MapLocationBean;
import com.tuya.smart.nearunlockapi.callback.GeoFenceEventCallBack;
import com.tuya.smart.nearunlockapi.callback.GeoFenceInfoCallBack;
import com.tuya.smart.nearunlockapi.callback.NearUnlockStatusCallBack;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class NearUnlockService extends MicroService {
    public Object geoFenceInfoCallBack;
    public NearUnlockService() {
    }
    public void addGeoFenceEventCallBack(GeoFenceEventCallBack arg0) {
    }
    public void addGeofenceForBLELock(Activity arg0, GeoFenceBean arg1, NearUnlockStatusCallBack arg2) {
    }
    public void changeGeofenceStatus(Activity arg0, String arg1, boolean arg2, NearUnlockStatusCallBack arg3) {
    }
    public void changeGeofenceStatus(Activity arg0, String arg1, String arg2, boolean arg3, NearUnlockStatusCallBack arg4) {
    }
    public void checkBLELockSupported(NearUnlockStatusCallBack arg0) {
    }
    public void checkSystemServices(Activity arg0, NearUnlockStatusCallBack arg1) {
    }
    public void deleteGeofenceForBLELock(Activity arg0, String arg1, NearUnlockStatusCallBack arg2) {
    }
    public int getGeofenceRegistrationsSize() {
        return 0;
    }
    public void isReachedGeofenceRegistrationsLimit(NearUnlockStatusCallBack arg0) {
    }
    public void onActivityResult(Activity arg0, int arg1, int arg2, Intent arg3) {
    }
    public void openMapView(Activity arg0, MapLocationBean arg1, GeoFenceInfoCallBack arg2) {
    }
    public void openSystemSetting(Activity arg0) {
    }
}
