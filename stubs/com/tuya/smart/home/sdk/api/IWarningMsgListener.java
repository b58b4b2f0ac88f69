package com.tuya.smart.home.sdk.api;

import com.tuya.smart.home.sdk.bean.WarnMessageBean;

/**
 * Stand-in for the device cloud SDK's listener of product warnings (WarnManager) (the vendor's code can't be had
 * here).
 */
public interface IWarningMsgListener {
    void onWarnMessageArrived(WarnMessageBean warnMessageBean);
}
