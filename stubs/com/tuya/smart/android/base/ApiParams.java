package com.tuya.smart.android.base;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class ApiParams {
    public ApiParams() {
    }
    public ApiParams(String arg0, String arg1) {
    }
    public void putPostData(String arg0, Object arg1) {
    }
    public void setGid(long arg0) {
    }
    public void setSessionRequire(boolean arg0) {
    }
}
