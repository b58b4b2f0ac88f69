package com.tuya.smart.sdk.api;

import com.tuya.smart.sdk.bean.ProductPanelInfoBean;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface ITuyaDeviceListManager {
    default Object getDeviceProductPanelInfoBean(Object arg0) {
        return null;
    }
    default ProductPanelInfoBean getProductPanelInfoBean() {
        return null;
    }
}
