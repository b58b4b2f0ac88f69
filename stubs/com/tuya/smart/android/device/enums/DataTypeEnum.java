package com.tuya.smart.android.device.enums;

/** Stand-in for the smart-home SDK's data point types, which can't be had here: the kinds a schema names ("obj", "raw"). */
public class DataTypeEnum {
    public static class OBJ {
        public static CharSequence getType() {
            return "obj";
        }
    }

    public static class RAW {
        public static CharSequence getType() {
            return "raw";
        }
    }
}
