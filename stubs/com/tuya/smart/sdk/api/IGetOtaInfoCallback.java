package com.tuya.smart.sdk.api;

import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import java.util.List;

/**
 * Stand-in for the device cloud SDK's callback with a device's firmware upgrade info (the vendor's code can't be
 * had here).
 */
public interface IGetOtaInfoCallback {
    void onFailure(String errorCode, String errorMessage);
    void onSuccess(List<UpgradeInfoBean> upgradeInfos);
}
