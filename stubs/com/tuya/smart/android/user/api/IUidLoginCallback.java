package com.tuya.smart.android.user.api;

import com.tuya.smart.android.user.bean.User;

/**
 * Stand-in for the smart-home cloud's login callback (the vendor's code can't be had here): the user and the home
 * it was given (UserHelper).
 */
public interface IUidLoginCallback {
    void onError(String errorCode, String errorMessage);
    void onSuccess(User user, long homeId);
}
