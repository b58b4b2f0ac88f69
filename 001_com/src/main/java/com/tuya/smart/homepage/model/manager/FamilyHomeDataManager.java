package com.tuya.smart.homepage.model.manager;

import com.tuya.smart.home.sdk.api.ITuyaHomeDataManager;
import com.tuya.smart.home.sdk.bean.HomeBean;

/** Part of its module that the tree lacks: the members its callers use. */
public class FamilyHomeDataManager {
    public FamilyHomeDataManager() {
    }
    public void analysisData(Object arg0, Runnable arg1) {
    }
    public ITuyaHomeDataManager getHomeDataManager() {
        return null;
    }
    public static FamilyHomeDataManager getInstance() {
        return null;
    }
    public Object getOriginalDataByUIId(String arg0) {
        return null;
    }
    public void requestDeviceSceneRecommendData(HomeBean arg0) {
    }
}
