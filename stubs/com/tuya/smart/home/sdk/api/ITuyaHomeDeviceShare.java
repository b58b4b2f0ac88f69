package com.tuya.smart.home.sdk.api;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface ITuyaHomeDeviceShare {
    default void confirmShareInviteShare(int arg0, Object arg1) {
    }
    default void inviteShare(String arg0, String arg1, String arg2, Object arg3) {
    }
}
