package com.tuya.smart.sdk.api;

import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import java.util.List;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface IGetOtaInfoCallback {
    void onFailure(String errorCode, String errorMessage);
    void onSuccess(List<UpgradeInfoBean> list);
}
