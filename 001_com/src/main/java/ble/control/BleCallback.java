/*
 * Receives controller events, and every method has an empty default body, so an implementation
 * overrides only the events it needs. In BleNetworkController, onFailure's type carries the
 * command code that failed, and onNotify fires for each successful frame before the
 * command-specific callback.
 */
package ble.control;

import com.clj.fastble.data.BleDevice;

import com.clj.fastble.exception.BleException;

public interface BleCallback {
    default void onDone() {

    }

    default void onConnected(BleDevice device) {

    }

    default void onNotify(BleDevice device, int flag) {

    }

    default void onText(String text) {

    }

    default void onNetStatus(BleDevice device, int statusCode, boolean isActive) {

    }

    default void onFailure(BleDevice device, BleException exception, int type) {

    }

    default void onError(BleDevice device, BleException means) {

    }

    default void onAuthResult(String accessCode, String accessPwd) {

    }

    default void onSwitchResult(boolean on) {

    }

    default void onWifiInfo(String ssid, String ip, String mask, String gateway, String dns) {

    }

    default void onDisconnected(BleDevice device) {

    }
}
