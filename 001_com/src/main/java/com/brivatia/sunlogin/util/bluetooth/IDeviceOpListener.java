/*
 * Callback for device operations; all three methods default to doing nothing, so implementers
 * override only the outcomes they need.
 */
package com.brivatia.sunlogin.util.bluetooth;

import com.clj.fastble.exception.BleException;

public interface IDeviceOpListener {

    default void onSuccess(byte[] data) {

    }
    default void onSuccess(String oemId) {

    }

    default void onFailed(BleException exception) {
    }
}
