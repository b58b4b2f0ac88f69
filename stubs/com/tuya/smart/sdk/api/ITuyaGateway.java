package com.tuya.smart.sdk.api;

import com.tuya.smart.sdk.bean.DeviceBean;
import java.util.List;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface ITuyaGateway {
    default void getSubDevList(ITuyaDataCallback<List<DeviceBean>> iTuyaDataCallback) {
    }
}
