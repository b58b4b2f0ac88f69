package com.tuya.smart.home.sdk.api;

/**
 * Stand-in for the device cloud SDK's device sharing (the vendor's code can't be had here): invite a user to a
 * device, accept an invitation; CloudUnreachable fails each.
 */
public interface ITuyaHomeDeviceShare {
    default void confirmShareInviteShare(int shareId, Object callback) {
    }
    default void inviteShare(String devId, String userAccount, String countryCode, Object callback) {
    }
}
