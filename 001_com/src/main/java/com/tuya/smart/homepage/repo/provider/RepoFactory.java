package com.tuya.smart.homepage.repo.provider;

import com.tuya.smart.businessinject.BusinessInjectManager;
import com.tuya.smart.businessinject.IDeviceCoreCache;

/** Where the home page gets the SDK's device cache from. */
public class RepoFactory {
    public static IDeviceCoreCache factoryDeviceCore() {
        return BusinessInjectManager.getInstance().getDeviceCoreCache();
    }
}
