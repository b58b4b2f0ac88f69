package com.tuya.smart.nearunlock.enter;

import com.tuya.smart.nearunlock.manager.GeoFenceOperateExecutor;

/**
 * Starts and stops near-unlock with the user's session: at login the user's lock geofences are
 * fetched from the cloud and registered; at logout the lock geofences are removed and the local
 * records cleared.
 */
public class NearUnlockOperateManager {

    private static final NearUnlockOperateManager INSTANCE = new NearUnlockOperateManager();

    public static NearUnlockOperateManager getInstance() {
        return INSTANCE;
    }

    public void onLogin() {
        GeoFenceOperateExecutor.getInstance().getGeoFenceInfoList();
    }

    public void onLogout() {
        GeoFenceOperateExecutor.getInstance().deleteGeoFenceByType();
        GeoFenceOperateExecutor.getInstance().clearAllSaveDataSource();
    }
}
