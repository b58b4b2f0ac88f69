package com.tuya.sdk.security;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class SecuredStore {
    public static Object mContext;
    public SecuredStore() {
    }
}
