package com.tuya.smart.homepage.api;

import android.app.Activity;
import android.content.Context;
import com.tuya.smart.homearmed.protection.api.listener.OnAlarmStatusListener;
import com.tuya.smart.homearmed.protection.api.listener.OnResultCallbackListener;
import com.tuya.smart.homepage.energy.management.api.business.EnergyManagementResultListener;

/** Part of its module that the tree lacks: the members its callers use. */
public interface VisibilityListener {
    void checkHomeElectionGatewayEntrance(long arg0);
    void checkHomeEnergyManagementEntrance(long arg0, EnergyManagementResultListener arg1);
    void checkHomeSecurityAlarm(long arg0, OnAlarmStatusListener arg1);
    void checkHomeSecurityEntrance(long arg0, OnResultCallbackListener arg1);
    void checkIpcPreviewEntrance(long arg0);
    void gotoHomeElectionGateway(Activity arg0);
    void gotoHomeEnergyManagement(Activity arg0);
    void gotoHomeSecurity(Context arg0);
    void onDestory();
    void onVisibilityChanged(int arg0);
    void requestClearCurrentMenu();
    void start();
    default Object getNot() {
        return null;
    }
    default Object obtain(Object arg0) {
        return null;
    }
    default Object registerElectionGatewayIconVisibilityListener(Object arg0) {
        return null;
    }
    default Object registerEnergyManagementIconVisibilityListener(Object arg0) {
        return null;
    }
    default Object registerSecurityIconVisibilityListener(Object arg0) {
        return null;
    }
    default Object unregisterElectionGatewayIconVisibilityListener(Object arg0) {
        return null;
    }
    default Object unregisterEnergyManagementIconVisibilityListener(Object arg0) {
        return null;
    }
    default Object unregisterSecurityIconVisibilityListener(Object arg0) {
        return null;
    }
}
