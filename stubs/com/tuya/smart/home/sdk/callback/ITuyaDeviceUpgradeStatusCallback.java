package com.tuya.smart.home.sdk.callback;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface ITuyaDeviceUpgradeStatusCallback {

    public enum UpgradeStatusEnum {
        UPDATING;
        public int getType() {
            return 0;
        }
    }
}
