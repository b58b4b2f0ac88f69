package com.tuya.smart.home.sdk.api;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface ITuyaHomeDeviceShare {
    default void confirmShareInviteShare(int value, Object value2) {
    }
    default void inviteShare(String text, String text2, String text3, Object value) {
    }
}
