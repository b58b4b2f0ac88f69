/*
 * Callback set for BLE device operations, with every method defaulted to a no-op so implementers
 * override only what they need. Connect results and protocol replies both come through it.
 */
package com.brivatia.sunlogin.util.bluetooth.operate;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

public interface IConnectListener {
    default void onSuccess(BleDevice bleDevice, int code) {
    }

    default void onFailed(BleDevice bleDevice, BleException exception, int code) {
    }

    default void onConnectSuccess(BleDevice bleDevice) {
    }

    default void onConnectFailed(BleDevice bleDevice, BleException exception) {
    }

    default void onGetSn(String sn) {
    }

    /**
     * BlePlugOp calls this only when the reported status is 1, always with isNotify true.
     */
    default void onNetChanged(BleDevice bleDevice, int netStatus, boolean isNotify) {
    }

    default void onGetMiteBex(String miteBex, String visitPwd) {
    }

    default void onDeviceBind() {
    }

    default void onDisconnected(BleDevice bleDevice) {
    }

    default void onGetEtnIp(String gateway, String ip, String mask, String dns1, String dns2) {
    }
}
