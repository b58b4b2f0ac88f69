package com.tuya.smart.scene.model.constant;

/** Part of its module that the tree lacks: the members its callers use. */
public class DeviceDpValueType {
    public DeviceDpValueType() {
    }

    public static class DP_VALUE_TYPE_COUNTDOWN {
        public DP_VALUE_TYPE_COUNTDOWN() {
        }
    }

    public static class DP_VALUE_TYPE_COUNTDOWN_1 {
        public DP_VALUE_TYPE_COUNTDOWN_1() {
        }
    }

    public static class DP_VALUE_TYPE_NORMAL {
        public DP_VALUE_TYPE_NORMAL() {
        }
    }

    public static class DP_VALUE_TYPE_PERCENT {
        public DP_VALUE_TYPE_PERCENT() {
        }
    }

    public static class DP_VALUE_TYPE_PERCENT_1 {
        public DP_VALUE_TYPE_PERCENT_1() {
        }
    }
}
