package com.tuya.smart.interior.api;

import com.tuya.smart.android.user.api.IBaseUser;

/** Stand-in for the device cloud SDK's user plug-in (the vendor's code can't be had here): hands out the user. */
public interface ITuyaUserPlugin {
    IBaseUser getUserInstance();
}
