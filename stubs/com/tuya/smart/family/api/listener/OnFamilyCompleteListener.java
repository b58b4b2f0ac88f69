package com.tuya.smart.family.api.listener;

/** Stand-in for the smart-home module framework's listener, which can't be had here: told when a family's info is completed. */
public interface OnFamilyCompleteListener {
    void onFamilyComplete(long homeId);
}
