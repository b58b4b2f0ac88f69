package com.tuya.smart.android.network.http;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class BusinessResponse {
    public BusinessResponse() {
    }
    public String getErrorCode() {
        return null;
    }
    public String getErrorMsg() {
        return null;
    }
}
