package com.tuya.smart.panelsplitcaller.api;

/**
 * Stand-in for the panel split service's callback (the vendor's code can't be had here): whether a panel's files
 * were linked.
 */
public interface SymlinkCallback {
    void onFailed(int errorCode);
    void onSuccess();
}
