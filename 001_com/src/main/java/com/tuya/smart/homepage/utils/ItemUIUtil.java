/*
 * Builds the list the home page shows from item beans, placing the user's own items before shared
 * ones.
 */
package com.tuya.smart.homepage.utils;

import com.tuya.smart.homepage.bean.HomeUIEmpty;
import com.tuya.smart.homepage.bean.HomeUIShareTip;
import com.tuya.smart.homepage.view.bean.HomeItemUIBean;
import com.tuya.smart.homepage.view.bean.IHomeUIItem;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   :  对item  ui 进行一些预处理的工具类
 */
public final class ItemUIUtil {

    private ItemUIUtil() {
    }

    public static List<IHomeUIItem> generateShownData(List<HomeItemUIBean> itemUIBeanList) {
        List<IHomeUIItem> shownData = new ArrayList<>();
        // A null or empty input yields a single empty-state placeholder rather than an empty list.
        if (itemUIBeanList == null || itemUIBeanList.isEmpty()) {
            shownData.add(new HomeUIEmpty());
            return shownData;
        }

        // Both groups keep input order, and the share tip header goes in only when an item is
        // shared; e.g. [A shared, B, C shared] becomes [B, tip, A, C].
        List<HomeItemUIBean> myLocalBeanList = new ArrayList<>();
        List<HomeItemUIBean> shareBeanList = new ArrayList<>();
        for (HomeItemUIBean itemUIBean : itemUIBeanList) {
            if (itemUIBean.isShared()) {
                shareBeanList.add(itemUIBean);
            } else {
                myLocalBeanList.add(itemUIBean);
            }
        }
        shownData.addAll(myLocalBeanList);
        if (!shareBeanList.isEmpty()) {
            shownData.add(new HomeUIShareTip());
            shownData.addAll(shareBeanList);
        }
        return shownData;
    }

    /**
     * Any nonzero switch status, not just one particular value, counts as showing the switch.
     */
    public static boolean isShowSwitch(HomeItemUIBean homeItemUIBean){
        return homeItemUIBean.getSwitchStatus()!= 0;
    }
}
