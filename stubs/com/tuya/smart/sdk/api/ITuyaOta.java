package com.tuya.smart.sdk.api;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface ITuyaOta {
    default void getOtaInfo(IGetOtaInfoCallback iGetOtaInfoCallback) {
    }
    default void onDestroy() {
    }
    default void setOtaListener(IOtaListener otaListener) {
    }
    default void startOta() {
    }
}
