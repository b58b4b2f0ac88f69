package com.tuya.smart.android.user.api;

import com.tuya.smart.android.user.bean.CommonConfigBean;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface ICommonConfigCallback {
    void onError(String arg0, String arg1);
    void onSuccess(CommonConfigBean arg0);
}
