package com.tuya.smart.commonbiz.api.family;

import com.tuya.smart.api.service.MicroService;
import com.tuya.smart.commonbiz.api.family.bean.FamilyExtraInfoBean;
import com.tuya.smart.home.sdk.api.ITuyaHome;
import com.tuya.smart.home.sdk.bean.RoomBean;
import java.util.Map;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class AbsFamilyService extends MicroService {
    public AbsFamilyService() {
    }
    public long getCurrentHomeId() {
        return 0;
    }
    public String getCurrentHomeName() {
        return null;
    }
    public Map<Long, FamilyExtraInfoBean> getHomeExtraCache() {
        return new java.util.HashMap<>();
    }
    public RoomBean getRoomBeanByDevIdFromCurrentFamily(String arg0) {
        return null;
    }
    public RoomBean getRoomBeanByGroupIdFromCurrentFamily(long arg0) {
        return null;
    }
    public ITuyaHome getTuyaHome() {
        return null;
    }
    public void onDestroy() {
    }
    public void registerFamilyDetailObserver(OnFamilyDetailObserver arg0) {
    }
    public Object updateToolbar(Object arg0) {
        return null;
    }
}
