package com.tuya.smart.homepage.repo.provider;

import com.tuya.smart.businessinject.BusinessInjectManager;
import com.tuya.smart.businessinject.IDeviceCoreCache;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.api.ITuyaHome;
import com.tuya.smart.home.sdk.api.ITuyaHomeDataManager;
import com.tuya.smart.homepage.repo.IHomePageDeviceCoreProxy;
import com.tuya.smart.sdk.api.ITuyaGroup;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.sdk.bean.ProductBean;

/** Where the home page gets the SDK's device cache (and its homes) from. */
public class RepoFactory {
    public static IHomePageDeviceCoreProxy factoryDeviceCore() {
        final IDeviceCoreCache cache = BusinessInjectManager.getInstance().getDeviceCoreCache();
        return new IHomePageDeviceCoreProxy() {
            @Override
            public ITuyaHome getHomeDataInstance(long homeId) {
                return TuyaHomeSdk.newHomeInstance(homeId);
            }
            @Override
            public DeviceBean getDeviceBean(String devId) {
                return cache.getDeviceBean(devId);
            }
            @Override
            public GroupBean getGroupBean(long groupId) {
                return cache.getGroupBean(groupId);
            }
            @Override
            public ITuyaHomeDataManager getHomeCacheDataInstance() {
                return cache.getHomeCacheDataInstance();
            }
            @Override
            public ProductBean getProductBean(String productId) {
                return cache.getProductBean(productId);
            }
            @Override
            public ITuyaGroup getTuyaGroup(long groupId) {
                return cache.getTuyaGroup(groupId);
            }
        };
    }
}
