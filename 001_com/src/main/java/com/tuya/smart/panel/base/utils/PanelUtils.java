package com.tuya.smart.panel.base.utils;

import com.tuya.smart.android.common.utils.NetworkUtil;
import com.tuya.smart.api.MicroContext;

/** Helpers of the panel pages. */
public class PanelUtils {
    /** The phone's connection as the panels name it ("wifi", "gprs", "other", "none"). */
    public static String getNetworkType() {
        return NetworkUtil.getNetConnType(MicroContext.getApplication());
    }
}
