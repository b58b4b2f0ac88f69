package com.tuya.smart.sdk.api;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface ITuyaOta {
    default void getOtaInfo(IGetOtaInfoCallback arg0) {
    }
    default void onDestroy() {
    }
    default void setOtaListener(IOtaListener arg0) {
    }
    default void startOta() {
    }
}
