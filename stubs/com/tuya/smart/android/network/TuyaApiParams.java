package com.tuya.smart.android.network;

import com.tuya.smart.android.base.ApiParams;

/** Stand-in for the smart-home SDK's cloud request with its session, which can't be had here. */
public class TuyaApiParams extends ApiParams {
    public TuyaApiParams(String apiName, String apiVersion) {
        super(apiName, apiVersion);
    }
}
