package com.tuya.smart.sdk.api;

/**
 * Stand-in for the device cloud SDK's group handle (the vendor's code can't be had here): rename, dismiss and its
 * listener.
 */
public interface ITuyaGroup {
    default void dismissGroup(Object callback) {
    }
    default void registerGroupListener(IGroupListener iGroupListener) {
    }
    default void renameGroup(String name, IResultCallback callback) {
    }
}
