package com.tuya.smart.sdk.api;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface IDevListener {
    default boolean onCancel(Object arg0) {
        return false;
    }
    default boolean onConfirm(Object arg0) {
        return false;
    }
    void onDevInfoUpdate(String arg0);
    void onDpUpdate(String arg0, String arg1);
    void onNetworkStatusChanged(String arg0, boolean arg1);
    void onRemoved(String arg0);
    void onStatusChanged(String arg0, boolean arg1);
}
