package com.tuya.smart.interior.api;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.ProductBean;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface ITuyaDeviceInstance {
    com.tuya.smart.sdk.bean.ProductPanelInfoBean getDeviceProductPanelInfoBean(String arg0);
    com.tuya.smart.sdk.bean.ProductPanelInfoBean getDeviceProductPanelInfoBeanLocal(String arg0);
    ProductBean getProductBean(String arg0);
    /** The whole product (its schema too) from the cloud. */
    void getProductBean(String productId, com.tuya.smart.sdk.api.ITuyaDataCallback<ProductBean> callback);
    void getProductPanelInfoBean(String arg0, com.tuya.smart.sdk.api.ITuyaDataCallback<com.tuya.smart.sdk.bean.ProductPanelInfoBean> arg1);
    void lanControl(String arg0, JSONObject arg1, Object arg2, IResultCallback arg3);
}
