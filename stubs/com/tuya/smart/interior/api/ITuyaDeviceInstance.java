package com.tuya.smart.interior.api;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.ProductBean;

/**
 * Stand-in for the device cloud SDK's device plug-in core (the vendor's code can't be had here): products and
 * panel info by product id, and LAN control of a device.
 */
public interface ITuyaDeviceInstance {
    com.tuya.smart.sdk.bean.ProductPanelInfoBean getDeviceProductPanelInfoBean(String productId);
    com.tuya.smart.sdk.bean.ProductPanelInfoBean getDeviceProductPanelInfoBeanLocal(String productId);
    ProductBean getProductBean(String productId);
    /** The whole product (its schema too) from the cloud. */
    void getProductBean(String productId, com.tuya.smart.sdk.api.ITuyaDataCallback<ProductBean> callback);
    void getProductPanelInfoBean(String productId, com.tuya.smart.sdk.api.ITuyaDataCallback<com.tuya.smart.sdk.bean.ProductPanelInfoBean> callback);
    void lanControl(String devId, JSONObject command, Object frameType, IResultCallback callback);
}
