package com.tuya.smart.home.sdk.callback;

import com.tuya.smart.home.sdk.bean.HomeBean;
import java.util.List;

/** Stand-in for the device cloud SDK's callback with the user's homes (the vendor's code can't be had here). */
public interface ITuyaGetHomeListCallback {
    void onError(String errorCode, String errorMessage);
    void onSuccess(List<HomeBean> homeList);
}
