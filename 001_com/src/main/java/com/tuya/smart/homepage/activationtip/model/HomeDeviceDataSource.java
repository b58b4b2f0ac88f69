/*
 * Lazily created singleton that forwards home device list requests to the ITuyaHomeDataManager it
 * was first built with.
 */
package com.tuya.smart.homepage.activationtip.model;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.home.sdk.api.ITuyaHomeDataManager;
import com.tuya.smart.homepage.activationtip.api.IDeviceDataSource;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.List;

/**
 * 用于获取首页展示的数据
 */
public class HomeDeviceDataSource implements IDeviceDataSource {

    private ITuyaHomeDataManager tuyaHomeDataManager;
    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile HomeDeviceDataSource mInstance;

    private HomeDeviceDataSource(ITuyaHomeDataManager tuyaHomeDataManager) {
        this.tuyaHomeDataManager = tuyaHomeDataManager;
    }


    /**
     * Only the first call's manager is kept; later calls ignore their argument, even when it
     * differs.
     */
    public static HomeDeviceDataSource getInstance(ITuyaHomeDataManager tuyaHomeDataManager) {
        if (mInstance == null) {
            synchronized (HomeDeviceDataSource.class) {
                if (mInstance == null) {
                    mInstance = new HomeDeviceDataSource(tuyaHomeDataManager);
                }
            }
        }
        return mInstance;
    }


    @Override
    public List<DeviceBean> getHomeDeviceList(long homeId) {
        L.d("HomeDeviceDataSource", "getHomeDeviceList:" + homeId);
        // Returns null, not an empty list, when the instance was built with a null manager.
        if (tuyaHomeDataManager != null) {
            return tuyaHomeDataManager.getHomeDeviceList(homeId);
        }
        return null;
    }


}
