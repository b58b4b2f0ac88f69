package com.tuya.smart.businessinject;

import com.tuya.smart.home.sdk.HomeCloud;

/** Stand-in for the smart-home SDK's injection registry, which can't be had here: its device cache is the cloud's (HomeCloud). */
public class BusinessInjectManager {

    private static final BusinessInjectManager INSTANCE = new BusinessInjectManager();

    public static BusinessInjectManager getInstance() {
        return INSTANCE;
    }

    public IDeviceCoreCache getDeviceCoreCache() {
        return HomeCloud.get();
    }
}
