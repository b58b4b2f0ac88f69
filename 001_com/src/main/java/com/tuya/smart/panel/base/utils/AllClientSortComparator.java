package com.tuya.smart.panel.base.utils;

import com.tuya.smart.homepage.model.manager.FamilyHomeDataManager;
import com.tuya.smart.homepage.view.bean.HomeItemUIBean;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;

import java.util.Comparator;

/** Orders the home's cards as the home orders its devices and groups (their display order); unknown cards last. */
public class AllClientSortComparator implements Comparator<HomeItemUIBean> {

    @Override
    public int compare(HomeItemUIBean a, HomeItemUIBean b) {
        return Integer.compare(displayOrder(a), displayOrder(b));
    }

    private static int displayOrder(HomeItemUIBean bean) {
        Object data = FamilyHomeDataManager.getInstance().getOriginalDataByUIId(bean.getId());
        if (data instanceof DeviceBean) {
            return ((DeviceBean) data).getDisplayOrder();
        }
        if (data instanceof GroupBean) {
            return ((GroupBean) data).getDisplayOrder();
        }
        return Integer.MAX_VALUE;
    }
}
