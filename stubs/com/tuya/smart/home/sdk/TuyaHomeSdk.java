package com.tuya.smart.home.sdk;

import android.app.Application;

import com.tuya.smart.api.MicroContext;
import com.tuya.smart.android.ble.ITuyaBleManager;
import com.tuya.smart.android.ble.ITuyaBleOperator;
import com.tuya.smart.android.user.api.IBaseUser;
import com.tuya.smart.home.sdk.api.ITuyaActivatorInstance;
import com.tuya.smart.home.sdk.api.ITuyaHome;
import com.tuya.smart.home.sdk.api.ITuyaHomeDataManager;
import com.tuya.smart.home.sdk.api.ITuyaHomeDeviceShare;
import com.tuya.smart.home.sdk.api.ITuyaHomeManager;
import com.tuya.smart.home.sdk.api.ITuyaRoom;
import com.tuya.smart.home.sdk.api.ITuyaScene;
import com.tuya.smart.home.sdk.api.ITuyaSceneManager;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.ITuyaGateway;
import com.tuya.smart.sdk.api.ITuyaOta;
import com.tuya.smart.sdk.api.ITuyaTimer;

/**
 * Stand-in for the smart-home SDK's entry, which can't be had here: the homes, devices and user
 * come from HomeCloud (none until the app's own calls add them); requests that need the vendor's
 * cloud or a reachable device are answered with an error (CloudUnreachable).
 */
public class TuyaHomeSdk {

    private static boolean debugMode;

    public static void init(Application application) {
        MicroContext.setApplication(application);
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void onDestroy() {
    }

    public static ITuyaHomeDataManager getDataInstance() {
        return HomeCloud.get();
    }

    public static ITuyaHomeManager getHomeManagerInstance() {
        return HomeCloud.get();
    }

    public static IBaseUser getUserInstance() {
        return HomeCloud.get();
    }

    public static ITuyaHome newHomeInstance(long homeId) {
        return HomeCloud.get().newHomeInstance(homeId);
    }

    /** A room of a home: the cloud stand-in holds homes without rooms, so moving a device or group to one fails. */
    public static ITuyaRoom newRoomInstance(long roomId) {
        return CloudUnreachable.of(ITuyaRoom.class);
    }

    public static ITuyaDevice newDeviceInstance(String devId) {
        return HomeCloud.get().newDeviceInstance(devId);
    }

    public static ITuyaActivatorInstance getActivatorInstance() {
        return HomeActivator.get();
    }

    public static ITuyaBleManager getBleManager() {
        return CloudUnreachable.of(ITuyaBleManager.class);
    }

    public static ITuyaBleOperator getBleOperator() {
        return CloudUnreachable.of(ITuyaBleOperator.class);
    }

    public static ITuyaHomeDeviceShare getDeviceShareInstance() {
        return CloudUnreachable.of(ITuyaHomeDeviceShare.class);
    }

    public static ITuyaSceneManager getSceneManagerInstance() {
        return CloudUnreachable.of(ITuyaSceneManager.class);
    }

    public static ITuyaTimer getTimerInstance() {
        return CloudUnreachable.of(ITuyaTimer.class);
    }

    public static ITuyaGateway newGatewayInstance(String devId) {
        return CloudUnreachable.of(ITuyaGateway.class);
    }

    public static ITuyaOta newOTAInstance(String devId) {
        return CloudUnreachable.of(ITuyaOta.class);
    }

    public static ITuyaOta newOTAInstance(String meshId, String devId, String nodeId) {
        return CloudUnreachable.of(ITuyaOta.class);
    }

    public static ITuyaScene newSceneInstance(String sceneId) {
        return CloudUnreachable.of(ITuyaScene.class);
    }
}
