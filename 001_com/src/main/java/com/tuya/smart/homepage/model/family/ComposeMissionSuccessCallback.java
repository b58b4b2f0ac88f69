package com.tuya.smart.homepage.model.family;

import com.tuya.smart.homepage.model.family.bean.HomeComplexBean;

/** Told the gathered family data once every request of a FamilyComposeRequest is done. */
public interface ComposeMissionSuccessCallback {
    void onSuccess(HomeComplexBean homeComplexBean);
}
