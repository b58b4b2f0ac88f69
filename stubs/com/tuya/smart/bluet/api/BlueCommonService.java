package com.tuya.smart.bluet.api;

import com.tuya.smart.api.service.MicroService;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class BlueCommonService extends MicroService {
    public BlueCommonService() {
    }
    public Object registerCombineDeviceListener(Object arg0) {
        return null;
    }
    public Object unregisterCombineDeviceListener(Object arg0) {
        return null;
    }
}
