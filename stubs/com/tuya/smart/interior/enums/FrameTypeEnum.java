package com.tuya.smart.interior.enums;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class FrameTypeEnum {
    public FrameTypeEnum() {
    }

    public static class FRM_LAN_EXT_STREAM {
        public static Object type;
        public FRM_LAN_EXT_STREAM() {
        }
    }
}
