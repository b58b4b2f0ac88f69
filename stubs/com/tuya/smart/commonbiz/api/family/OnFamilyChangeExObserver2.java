package com.tuya.smart.commonbiz.api.family;

import com.tuya.smart.home.sdk.bean.HomeBean;

import java.util.List;

/** Stand-in for the smart-home module framework's family observer, which can't be had here: told of family shifts and changes. */
public interface OnFamilyChangeExObserver2 {
    void onFamilyShift(long familyId, String familyName);

    void onNotifyAvailableFamiliesChanged(List<HomeBean> families, HomeBean currentFamily);

    void onNotifyNoneFamily();

    void onNotifyNoneFamily(boolean whenFamilyRemove);

    void onCurrentFamilyRemoved(long familyId, String familyName, boolean isLeave);

    void onCurrentFamilyNameChanged(String newFamilyName);
}
