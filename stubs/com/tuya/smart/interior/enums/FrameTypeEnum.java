package com.tuya.smart.interior.enums;

/**
 * Stand-in for the device cloud's LAN frame types that the RTSP player sends commands with (the vendor's code
 * can't be had here).
 */
public class FrameTypeEnum {
    public FrameTypeEnum() {
    }

    public static class FRM_LAN_EXT_STREAM {
        public static Object type;
        public FRM_LAN_EXT_STREAM() {
        }
    }
}
