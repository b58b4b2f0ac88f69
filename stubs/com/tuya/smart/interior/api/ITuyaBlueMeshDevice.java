package com.tuya.smart.interior.api;

import com.tuya.smart.sdk.api.IResultCallback;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface ITuyaBlueMeshDevice {
    default void renameMeshSubDev(String arg0, String arg1, IResultCallback arg2) {
    }
}
