package com.tuya.smart.homepage.repo;

import com.tuya.smart.businessinject.IDeviceCoreCache;
import com.tuya.smart.home.sdk.api.ITuyaHome;

/**
 * The home page's view of the device core — the SDK's
 * device cache, plus a home by its id.
 */
public interface IHomePageDeviceCoreProxy extends IDeviceCoreCache {
    ITuyaHome getHomeDataInstance(long homeId);
}
