package com.tuya.smart.sdk.api;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface ITuyaGroup {
    default void dismissGroup(Object arg0) {
    }
    default void registerGroupListener(IGroupListener arg0) {
    }
    default void renameGroup(String arg0, IResultCallback arg1) {
    }
}
