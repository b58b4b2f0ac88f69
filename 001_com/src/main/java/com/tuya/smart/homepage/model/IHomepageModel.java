package com.tuya.smart.homepage.model;

import com.tuya.smart.commonbiz.api.family.bean.FamilyExtraInfoBean;
import com.tuya.smart.home.sdk.bean.HomeBean;

/** Part of its module that the tree lacks: the members its callers use. */
public interface IHomepageModel {
    default FamilyExtraInfoBean getCurrentFamilyExtraInfo(HomeBean arg0) {
        return null;
    }
}
