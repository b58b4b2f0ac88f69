package com.tuya.smart.sdk.api;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface ITuyaGroup {
    default void dismissGroup(Object value) {
    }
    default void registerGroupListener(IGroupListener iGroupListener) {
    }
    default void renameGroup(String text, IResultCallback iResultCallback) {
    }
}
