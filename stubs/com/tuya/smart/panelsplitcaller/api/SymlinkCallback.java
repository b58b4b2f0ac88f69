package com.tuya.smart.panelsplitcaller.api;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface SymlinkCallback {
    void onFailed(int value);
    void onSuccess();
}
