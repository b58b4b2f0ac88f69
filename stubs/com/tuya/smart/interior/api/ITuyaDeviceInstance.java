package com.tuya.smart.interior.api;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.ProductBean;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface ITuyaDeviceInstance {
    com.tuya.smart.sdk.bean.ProductPanelInfoBean getDeviceProductPanelInfoBean(String text);
    com.tuya.smart.sdk.bean.ProductPanelInfoBean getDeviceProductPanelInfoBeanLocal(String text);
    ProductBean getProductBean(String text);
    /** The whole product (its schema too) from the cloud. */
    void getProductBean(String productId, com.tuya.smart.sdk.api.ITuyaDataCallback<ProductBean> callback);
    void getProductPanelInfoBean(String text, com.tuya.smart.sdk.api.ITuyaDataCallback<com.tuya.smart.sdk.bean.ProductPanelInfoBean> iTuyaDataCallback);
    void lanControl(String text, JSONObject jSONObject, Object value, IResultCallback iResultCallback);
}
