package com.tuya.smart.panelcaller.model;

import android.app.Activity;

import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.ProductBean;

/** Loads what a device's product summary lacks (its schema) from the device cloud, for the panel caller. */
public class PanelCallerDeviceInfoModel {

    /** The page that asks; the cloud's answer needs nothing of it. */
    public PanelCallerDeviceInfoModel(Activity activity) {
    }

    /** Asks the cloud for the device's whole product; the device, now carrying it, goes to the callback. */
    public void getProductExpandProperties(DeviceBean device, ITuyaDataCallback<DeviceBean> callback) {
        PluginManager.service(ITuyaDevicePlugin.class).getTuyaDeviceInstance().getProductBean(device.getProductId(),
                new ITuyaDataCallback<ProductBean>() {
                    @Override
                    public void onSuccess(ProductBean product) {
                        device.setProductBean(product);
                        callback.onSuccess(device);
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        callback.onError(errorCode, errorMessage);
                    }
                });
    }
}
