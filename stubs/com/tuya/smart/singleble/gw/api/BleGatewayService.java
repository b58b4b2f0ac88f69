package com.tuya.smart.singleble.gw.api;

import com.tuya.smart.api.service.MicroService;
import com.tuya.smart.sdk.api.IResultCallback;
import java.util.HashMap;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class BleGatewayService extends MicroService {
    public BleGatewayService() {
    }
    public void sendGatewayDisconnectTask(Object arg0, HashMap<String, Object> arg1, IResultCallback arg2) {
    }
}
