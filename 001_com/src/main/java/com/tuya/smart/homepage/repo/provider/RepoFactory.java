package com.tuya.smart.homepage.repo.provider;

import com.tuya.smart.businessinject.IDeviceCoreCache;

/** Part of its module that the tree lacks: the members its callers use. */
public class RepoFactory {
    public RepoFactory() {
    }
    public static IDeviceCoreCache factoryDeviceCore() {
        return null;
    }
}
