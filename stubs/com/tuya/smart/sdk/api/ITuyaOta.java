package com.tuya.smart.sdk.api;

/**
 * Stand-in for the device cloud SDK's firmware upgrade of a device (the vendor's code can't be had here): info,
 * start, listener; CloudUnreachable fails each request.
 */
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
