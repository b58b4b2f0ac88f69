package com.tuya.smart.family.api.listener;

/** Stand-in for the smart-home module framework's listener, which can't be had here: told when the user leaves a family. */
public interface OnLeaveFamilyListener {
    void onLeaveFamily(long homeId);
}
