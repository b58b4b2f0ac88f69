package com.tuya.smart.panelsplitcaller.api;

/**
 * Stand-in for the panel split service's callback (the vendor's code can't be had here): the split panel server
 * may run.
 */
public interface EnableSplitCallback {
    void onSuccess();
}
