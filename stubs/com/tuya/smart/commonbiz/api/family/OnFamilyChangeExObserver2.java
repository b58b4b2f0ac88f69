package com.tuya.smart.commonbiz.api.family;

import com.tuya.smart.home.sdk.bean.HomeBean;
import java.util.List;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public interface OnFamilyChangeExObserver2 {
    void onCurrentFamilyNameChanged(String arg0);
    void onCurrentFamilyRemoved(long arg0, String arg1, boolean arg2);
    void onFamilyShift(long arg0, String arg1);
    void onNotifyAvailableFamiliesChanged(List<HomeBean> arg0, HomeBean arg1);
    void onNotifyNoneFamily();
    void onNotifyNoneFamily(boolean arg0);
    default Object log(Object arg0, Object arg1) {
        return null;
    }
}
