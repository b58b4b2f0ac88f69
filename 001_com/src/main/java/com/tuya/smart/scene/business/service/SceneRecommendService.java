package com.tuya.smart.scene.business.service;

import com.tuya.smart.api.service.MicroService;
import com.tuya.smart.scene.business.interfaces.IRecommendWithDevicesResult;

/** Part of its module that the tree lacks: the members its callers use. */
public class SceneRecommendService extends MicroService {
    public SceneRecommendService() {
    }
    public int getRecommendDeviceCount() {
        return 0;
    }
    public void onDestroy() {
    }
    public void requestRecommendSceneWithDeviceIds(String arg0, IRecommendWithDevicesResult arg1) {
    }
}
