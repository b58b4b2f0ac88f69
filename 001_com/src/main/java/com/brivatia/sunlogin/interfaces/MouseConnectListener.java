/*
 * Connection callbacks, all with empty default bodies, so an implementer overrides only the events
 * it needs.
 */
package com.brivatia.sunlogin.interfaces;

public interface MouseConnectListener {
    default void onConnectedStateChange(boolean connectedState) {
    }

    /**
     * 蓝牙状态关闭
     */
    default void onBluetoothStateOff() {
    }

    default void onConnectedFailed() {
    }
}
