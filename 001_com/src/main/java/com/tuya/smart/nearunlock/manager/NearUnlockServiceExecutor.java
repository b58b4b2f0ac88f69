/*
 * Ties near-unlock cleanup to home and device lifecycle events, and starts or stops the app's
 * geofences. initExecutor registers observers for the current home, then asks
 * GeoFenceOperateExecutor for geofence info when three checks pass. The home's status listener is
 * attached at once if its data is already loaded; otherwise the family service's detail callback
 * attaches it later. When a home or a device is removed, its geofences and stored near-unlock info
 * are deleted, and NearUnlockBusinessLogic drops the device's in-memory state and ends any unlock
 * in progress. destroyExecutor only clears geofence data and leaves these listeners as they are.
 */
package com.tuya.smart.nearunlock.manager;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.api.MicroContext;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.commonbiz.api.family.OnFamilyDetailObserver;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.api.ITuyaHome;
import com.tuya.smart.home.sdk.api.ITuyaHomeChangeListener;
import com.tuya.smart.home.sdk.api.ITuyaHomeStatusListener;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.nearunlock.util.GpsUtil;
import com.tuya.smart.nearunlock.util.LockGeoFenceUtil;
import com.tuya.smart.nearunlock.util.PermissionUtil;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;

import java.util.List;

/**
 * ng开锁服务监听辅助类
 */
public enum NearUnlockServiceExecutor {
    /**
     * Enum singleton, so the three listener fields below are single shared objects, and the same
     * instance is passed to every registration.
     */
    INSTANCE;
    private static final String TAG = "NearUnlockServiceExecutor";

    /**
     * 初始化Executor
     */
    public void initExecutor() {
        // 注册家庭监听
        registerFamilyDetailObserver();
        // 注册App感应围栏
        prepareRegisterGeoFence();
    }

    /**
     * 销毁Executor
     */
    public void destroyExecutor() {
        unRegisterGeoFence();
    }

    /**
     * 注册家庭监听
     */
    public void registerFamilyDetailObserver(){
        // If the lookup returns null, no home observer is set up and only the home-change listener
        // below is registered.
        AbsFamilyService absFamilyService = MicroContext.findServiceByInterface(AbsFamilyService.class.getName());
        if (absFamilyService != null) {
            // A current home id of zero or less means no home is selected yet, so registration
            // waits for the family service to deliver the home detail.
            if (absFamilyService.getCurrentHomeId() <= 0) {
                absFamilyService.registerFamilyDetailObserver(onFamilyDetailObserver);
            } else {
                // Even with a valid id the home data may not be cached yet; a null bean falls back
                // to the same observer path.
                HomeBean currentHome = TuyaHomeSdk.getDataInstance().getHomeBean(absFamilyService.getCurrentHomeId());
                if (currentHome != null) {
                    registerListenerWithHome(currentHome);
                } else {
                    absFamilyService.registerFamilyDetailObserver(onFamilyDetailObserver);
                }
            }
        }
        // Registered on every call, even without the family service, so home removals are still
        // handled.
        TuyaHomeSdk.getHomeManagerInstance().registerTuyaHomeChangeListener(tuyaHomeChangeListener);
    }

    /**
     * 注册监听用以接收家庭信息变化等等
     */
    private void registerListenerWithHome(HomeBean currentHome) {
        if (currentHome == null) return;

        registerHomeStatusListener(currentHome);
    }

    private void registerHomeStatusListener(HomeBean home) {
        if (home == null ) return;
        // A home id of 0 gets no status listener.
        if( home.getHomeId() == 0) return;
        // Device removals in this home reach tuyaHomeStatusListener through this home instance.
        ITuyaHome tuyaHome = TuyaHomeSdk.newHomeInstance(home.getHomeId());
        tuyaHome.registerHomeStatusListener(tuyaHomeStatusListener);
    }

    /**
     * 注册App感应围栏--判断相关条件检查
     */
    private void prepareRegisterGeoFence() {
        // The three checks run in order: the feature switch, then the installed-app check, then
        // whether location is on. A failure logs and returns without touching geofences.
        if (!PermissionUtil.checkGeofenceSupportNgSwitch()) {
            L.e(TAG, "prepareRegisterGeoFence-- NG switch close");
            return;
        }

        if (!PermissionUtil.isGoogleMapsInstalled()) {
            L.e(TAG,"prepareRegisterGeoFence-- NG switch close");
            return;
        }

        if (GpsUtil.isOPen(TuyaSdk.getApplication().getApplicationContext())) {
            // Reached only when all three checks pass.
            GeoFenceOperateExecutor.getInstance().getGeoFenceInfoList();
        } else {
            L.e(TAG, "prepareRegisterGeoFence-- NG switch close");
        }
    }

    /**
     * 注销 AppEntry 感应围栏
     */
    private void unRegisterGeoFence() {
        // Teardown order: delete the fences, clear saved data, then clear the near-unlock info for
        // every device.
        GeoFenceOperateExecutor.getInstance().deleteGeoFenceByType();
        GeoFenceOperateExecutor.getInstance().clearAllSaveDataSource();
        LockGeoFenceUtil.clearAllNearUnlockInfo();
    }

    /**
     * 家庭变化监听
     */
    private final ITuyaHomeChangeListener tuyaHomeChangeListener = new ITuyaHomeChangeListener() {
        // Only home removal has work to do here; the other callbacks are empty.
        @Override
        public void onHomeAdded(long homeId) { }

        @Override
        public void onHomeInvite(long homeId, String homeName) { }

        @Override
        public void onHomeRemoved(long homeId) {
            L.i(TAG, "onHomeRemoved, homeId: " + homeId);
            // Returns the ids of devices whose fences belonged to the removed home; each one then
            // gets the same cleanup as a single removed device.
            List<String> devIds = GeoFenceOperateExecutor.getInstance().deleteGeoFenceByHomeId(homeId);
            for (String devId : devIds) {
                LockGeoFenceUtil.clearDevNearUnlockInfo(devId);
                NearUnlockBusinessLogic.INSTANCE.removeDeviceAndListener(devId);
                NearUnlockBusinessLogic.INSTANCE.terminateNearUnlock(devId);
            }
        }

        @Override
        public void onHomeInfoChanged(long homeId) { }

        @Override
        public void onSharedDeviceList(List<DeviceBean> sharedDeviceList) { }

        @Override
        public void onSharedGroupList(List<GroupBean> sharedGroupList) { }

        @Override
        public void onServerConnectSuccess() { }
    };

    /**
     * 获取到当前家庭详情后注册家庭监听
     */
    private final OnFamilyDetailObserver onFamilyDetailObserver = new OnFamilyDetailObserver() {
        @Override
        public void onGetCurrentFamilyDetail(HomeBean homeBean) {
            // Runs once the family service has the current home's detail; a null bean is ignored
            // by registerListenerWithHome.
            registerListenerWithHome(homeBean);
        }
    };

    /**
     * 设备数据监听
     */
    private final ITuyaHomeStatusListener tuyaHomeStatusListener = new ITuyaHomeStatusListener() {

        @Override
        public void onDeviceRemoved(String devId) {
            // Stored fence and near-unlock data are cleared first, then the in-memory device state
            // and its listener, and last any unlock process still running for the device.
            L.i(TAG, "onDeviceRemoved, devId: " + devId);
            // 清除围栏中和devId相关的所有信息
            GeoFenceOperateExecutor.getInstance().deleteGeoFenceByDevId(devId);
            LockGeoFenceUtil.clearDevNearUnlockInfo(devId);
            // 清除内存中和devId相关的所有信息
            NearUnlockBusinessLogic.INSTANCE.removeDeviceAndListener(devId);
            // 终结近距离开门的过程
            NearUnlockBusinessLogic.INSTANCE.terminateNearUnlock(devId);
        }

        // Added devices, groups and meshes are not handled here.
        @Override
        public void onDeviceAdded(String devId) { }

        @Override
        public void onGroupAdded(long id) { }

        @Override
        public void onMeshAdded(String meshId) { }

        @Override
        public void onGroupRemoved(long id) { }
    };
}
