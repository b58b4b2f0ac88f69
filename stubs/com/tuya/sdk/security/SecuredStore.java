package com.tuya.sdk.security;

import android.content.Context;

/**
 * Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the
 * project calls. mContext is the application, set by MicroContext.setApplication.
 */
public class SecuredStore {
    public static Context mContext;
    public SecuredStore() {
    }
}
