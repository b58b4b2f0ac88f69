package com.tuya.smart.nearunlockapi.callback;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class NearUnlockStatusCallBack {
    public NearUnlockStatusCallBack() {
    }
    public void onFail(int arg0, String arg1) {
    }
    public void onSuc(boolean arg0) {
    }
}
