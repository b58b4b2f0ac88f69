package com.tuya.smart.home.sdk.callback;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface ITuyaDeviceUpgradeStatusCallback {

    public static class UpgradeStatusEnum {
        public UpgradeStatusEnum() {
        }
        public int getType() {
            return 0;
        }

        public static class UPDATING {
            public UPDATING() {
            }
            public static String getType() {
                return null;
            }
        }
    }
}
