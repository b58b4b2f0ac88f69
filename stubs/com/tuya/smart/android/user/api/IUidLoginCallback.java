package com.tuya.smart.android.user.api;

import com.tuya.smart.android.user.bean.User;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface IUidLoginCallback {
    void onError(String errorCode, String errorMessage);
    void onSuccess(User user, long id);
}
