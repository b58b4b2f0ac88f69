package com.tuya.smart.android.mvp.bean;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class Result {
    public String error;
    public String errorCode;
    public Object obj;
    public Result() {
    }
    public Result(String arg0) {
    }
    public String getError() {
        return error;
    }
    public String getErrorCode() {
        return errorCode;
    }
    public Object getObj() {
        return obj;
    }
}
