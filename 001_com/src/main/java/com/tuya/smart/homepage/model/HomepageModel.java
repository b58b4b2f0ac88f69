package com.tuya.smart.homepage.model;

import android.content.Context;
import androidx.fragment.app.Fragment;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.commonbiz.api.family.bean.FamilyExtraInfoBean;
import com.tuya.smart.home.sdk.bean.HomeBean;

/** Part of its module that the tree lacks: the members its callers use. */
public class HomepageModel implements IHomepageModel {
    public HomepageModel() {
    }
    public HomepageModel(Context arg0, Fragment arg1, SafeHandler arg2) {
    }
    public FamilyExtraInfoBean getCurrentFamilyExtraInfo(HomeBean arg0) {
        return null;
    }
}
