package com.tuya.smart.messagepush.impl;

/** Part of its module that the tree lacks: the members its callers use. */
public class PhoneType {
    public PhoneType() {
    }

    public static class CALL_STATE_IDLE {
        public CALL_STATE_IDLE() {
        }
        public static byte getValue() {
            return 0;
        }
    }

    public static class CALL_STATE_OFFHOOK {
        public CALL_STATE_OFFHOOK() {
        }
        public static byte getValue() {
            return 0;
        }
    }

    public static class CALL_STATE_RINGING {
        public CALL_STATE_RINGING() {
        }
        public static byte getValue() {
            return 0;
        }
    }
}
