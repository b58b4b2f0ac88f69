package com.tuya.smart.sdk.api;

import com.tuya.smart.sdk.bean.DeviceBean;
import java.util.List;

/**
 * Stand-in for the device cloud SDK's gateway (the vendor's code can't be had here): its sub-devices;
 * CloudUnreachable fails each request.
 */
public interface ITuyaGateway {
    default void getSubDevList(ITuyaDataCallback<List<DeviceBean>> iTuyaDataCallback) {
    }
}
