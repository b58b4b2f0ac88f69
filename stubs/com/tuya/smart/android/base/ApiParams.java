package com.tuya.smart.android.base;

import com.tuya.smart.android.network.TuyaApiParams;

/** Stand-in for the smart-home SDK's cloud request, which can't be had here: a TuyaApiParams. */
public class ApiParams extends TuyaApiParams {

    public ApiParams(String apiName, String apiVersion) {
        super(apiName, apiVersion);
    }
}
