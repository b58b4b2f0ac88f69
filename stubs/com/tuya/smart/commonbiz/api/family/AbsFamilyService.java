package com.tuya.smart.commonbiz.api.family;

import com.tuya.smart.api.service.MicroService;
import com.tuya.smart.commonbiz.api.family.bean.FamilyExtraInfoBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.api.ITuyaHome;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.RoomBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the smart-home module framework's family service, which can't be had here. The
 * app registers its own family service (a subclass); this base answers from the SDK's homes: the
 * current family is the first home the cloud holds, and it keeps the family-shift observers.
 */
public class AbsFamilyService extends MicroService {

    private final List<OnFamilyChangeExObserver2> shiftObservers = new ArrayList<>();

    public long getCurrentHomeId() {
        List<HomeBean> homes = new ArrayList<>();
        TuyaHomeSdk.getHomeManagerInstance().queryHomeList(new com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback() {
            @Override
            public void onSuccess(List<HomeBean> homeList) {
                homes.addAll(homeList);
            }

            @Override
            public void onError(String errorCode, String error) {
            }
        });
        return homes.isEmpty() ? 0 : homes.get(0).getHomeId();
    }

    public String getCurrentHomeName() {
        HomeBean home = TuyaHomeSdk.getDataInstance().getHomeBean(getCurrentHomeId());
        return home == null ? null : home.getName();
    }

    public ITuyaHome getTuyaHome() {
        long id = getCurrentHomeId();
        return id == 0 ? null : TuyaHomeSdk.newHomeInstance(id);
    }

    /** Extra info of each family by home id; the base knows none. */
    public Map<Long, FamilyExtraInfoBean> getHomeExtraCache() {
        return new HashMap<>();
    }

    public RoomBean getRoomBeanByDevIdFromCurrentFamily(String devId) {
        return TuyaHomeSdk.getDataInstance().getDeviceRoomBean(devId);
    }

    public RoomBean getRoomBeanByGroupIdFromCurrentFamily(long groupId) {
        return TuyaHomeSdk.getDataInstance().getGroupRoomBean(groupId);
    }

    public synchronized void registerFamilyShiftObserver(OnFamilyChangeExObserver2 observer) {
        if (observer != null && !shiftObservers.contains(observer)) {
            shiftObservers.add(observer);
        }
    }

    public synchronized void unRegisterFamilyShiftObserver(OnFamilyChangeExObserver2 observer) {
        shiftObservers.remove(observer);
    }

    public void registerFamilyDetailObserver(OnFamilyDetailObserver observer) {
    }

    /** Shows or hides the family entry of the home toolbar; the app's family service does it. */
    public void updateToolbar(boolean show) {
    }

    public void onDestroy() {
    }
}
