package com.tuya.smart.homepage.model.manager;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.api.ITuyaHomeDataManager;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.homepage.utils.ConfigUtil;
import com.tuya.smart.homepage.view.bean.HomeItemUIBean;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The home page's cards of the current home: one per group, then one per device, each with the
 * UI id that names its group or device; and the way back from a card's id to its device or group.
 */
public class FamilyHomeDataManager {

    private static final FamilyHomeDataManager INSTANCE = new FamilyHomeDataManager();

    private final List<HomeItemUIBean> uiBeanList = new CopyOnWriteArrayList<>();
    private HomeBean homeBean;

    public FamilyHomeDataManager() {
    }

    public static FamilyHomeDataManager getInstance() {
        return INSTANCE;
    }

    public ITuyaHomeDataManager getHomeDataManager() {
        return TuyaHomeSdk.getDataInstance();
    }

    /** Rebuilds the cards from the home (null: the last home again), then runs done. */
    public void analysisData(Object home, Runnable done) {
        if (home instanceof HomeBean) {
            homeBean = (HomeBean) home;
        }
        List<HomeItemUIBean> list = new ArrayList<>();
        if (homeBean != null) {
            for (GroupBean group : nonNull(homeBean.getGroupList())) {
                list.add(card(ConfigUtil.generateUIBeanID(group), true, group.isShare()));
            }
            for (DeviceBean device : nonNull(homeBean.getDeviceList())) {
                HomeItemUIBean card = card(ConfigUtil.generateUIBeanID(device), device.getIsOnline(), device.getIsShare());
                card.setCategory(device.getCategory());
                list.add(card);
            }
        }
        uiBeanList.clear();
        uiBeanList.addAll(list);
        if (done != null) {
            done.run();
        }
    }

    public List<HomeItemUIBean> getUIBeanList() {
        return uiBeanList;
    }

    /** The device or group a card stands for, or null. */
    public Object getOriginalDataByUIId(String uiId) {
        if (ConfigUtil.isDevice(uiId)) {
            return getHomeDataManager().getDeviceBean(ConfigUtil.parseDevIdFromUIBeanId(uiId));
        }
        if (ConfigUtil.isGroup(uiId)) {
            return getHomeDataManager().getGroupBean(ConfigUtil.parseGroupIdFromUIBeanId(uiId));
        }
        return null;
    }

    /** The scene recommendations for the home's devices are kept by the vendor's cloud: none here. */
    public void requestDeviceSceneRecommendData(HomeBean homeBean) {
    }

    private static HomeItemUIBean card(String id, boolean online, boolean shared) {
        HomeItemUIBean bean = new HomeItemUIBean();
        bean.setId(id);
        bean.setOnline(online);
        bean.setShared(shared);
        return bean;
    }

    private static <T> List<T> nonNull(List<T> list) {
        return list == null ? new ArrayList<>() : list;
    }
}
