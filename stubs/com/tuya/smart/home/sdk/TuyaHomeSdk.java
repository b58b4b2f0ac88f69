package com.tuya.smart.home.sdk;

import android.app.Application;
import com.tuya.smart.android.ble.ITuyaBleManager;
import com.tuya.smart.android.ble.ITuyaBleOperator;
import com.tuya.smart.android.user.api.IBaseUser;
import com.tuya.smart.home.sdk.api.ITuyaActivatorInstance;
import com.tuya.smart.home.sdk.api.ITuyaHome;
import com.tuya.smart.home.sdk.api.ITuyaHomeDataManager;
import com.tuya.smart.home.sdk.api.ITuyaHomeDeviceShare;
import com.tuya.smart.home.sdk.api.ITuyaHomeManager;
import com.tuya.smart.home.sdk.api.ITuyaScene;
import com.tuya.smart.home.sdk.api.ITuyaSceneManager;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.ITuyaGateway;
import com.tuya.smart.sdk.api.ITuyaOta;
import com.tuya.smart.sdk.api.ITuyaTimer;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class TuyaHomeSdk {
    public TuyaHomeSdk() {
    }
    public static ITuyaActivatorInstance getActivatorInstance() {
        return null;
    }
    public static ITuyaBleManager getBleManager() {
        return null;
    }
    public static ITuyaBleOperator getBleOperator() {
        return null;
    }
    public static ITuyaHomeDataManager getDataInstance() {
        return null;
    }
    public static ITuyaHomeDeviceShare getDeviceShareInstance() {
        return null;
    }
    public static ITuyaHomeManager getHomeManagerInstance() {
        return null;
    }
    public static ITuyaSceneManager getSceneManagerInstance() {
        return null;
    }
    public static ITuyaTimer getTimerInstance() {
        return null;
    }
    public static IBaseUser getUserInstance() {
        return null;
    }
    public static void init(Application arg0) {
    }
    public static ITuyaDevice newDeviceInstance(String arg0) {
        return null;
    }
    public static ITuyaGateway newGatewayInstance(String arg0) {
        return null;
    }
    public static ITuyaHome newHomeInstance(long arg0) {
        return null;
    }
    public static ITuyaOta newOTAInstance(String arg0) {
        return null;
    }
    public static ITuyaOta newOTAInstance(String arg0, String arg1, String arg2) {
        return null;
    }
    public static ITuyaScene newSceneInstance(String arg0) {
        return null;
    }
    public static void onDestroy() {
    }
    public static void setDebugMode(boolean arg0) {
    }
}
