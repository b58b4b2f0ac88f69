package com.tuya.smart.android.device.enums;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class DataTypeEnum {
    public DataTypeEnum() {
    }

    public static class OBJ {
        public OBJ() {
        }
        public static CharSequence getType() {
            return null;
        }
    }

    public static class RAW {
        public RAW() {
        }
        public static CharSequence getType() {
            return null;
        }
    }
}
