package com.tuya.smart.android.base.event;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class NetWorkStatusEventModel {
    public NetWorkStatusEventModel() {
    }
    public boolean isAvailable() {
        return false;
    }
}
