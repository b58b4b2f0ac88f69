package com.tuya.smart.scene.model.constant;

/** Part of its module that the tree lacks: the members its callers use. */
public class TimeInterval {
    public static final int TIME_INTERVAL_ALL_DAY = 1;
    public static final int TIME_INTERVAL_DAY = 2;
    public static final int TIME_INTERVAL_NIGHT = 3;
    public TimeInterval() {
    }

    public static class TIME_INTERVAL_ALL_DAY {
        public static Object value;
        public TIME_INTERVAL_ALL_DAY() {
        }
    }

    public static class TIME_INTERVAL_DAY {
        public static Object value;
        public TIME_INTERVAL_DAY() {
        }
    }

    public static class TIME_INTERVAL_NIGHT {
        public static Object value;
        public TIME_INTERVAL_NIGHT() {
        }
    }
}
