package com.tuya.smart.sdk.api;

/**
 * Stand-in for the device cloud SDK's pairing run (the vendor's code can't be had here): start, stop and destroy
 * (HomeActivator does the pairing).
 */
public interface ITuyaActivator {
    default void onDestroy() {
    }
    default void start() {
    }
    default void stop() {
    }
}
