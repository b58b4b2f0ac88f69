package com.tuya.smart.scene.model.constant;

/** Part of its module that the tree lacks: the members its callers use. */
public class TimerType {
    public static final int MODE_REPEAT_EVERYDAY = 1;
    public static final int MODE_REPEAT_ONCE = 2;
    public static final int MODE_REPEAT_WEEKDAY = 3;
    public static final int MODE_REPEAT_WEEKEND = 4;
    public TimerType() {
    }

    public static class MODE_REPEAT_EVERYDAY {
        public static Object type;
        public MODE_REPEAT_EVERYDAY() {
        }
    }

    public static class MODE_REPEAT_ONCE {
        public static Object type;
        public MODE_REPEAT_ONCE() {
        }
    }

    public static class MODE_REPEAT_WEEKDAY {
        public static Object type;
        public MODE_REPEAT_WEEKDAY() {
        }
    }

    public static class MODE_REPEAT_WEEKEND {
        public static Object type;
        public MODE_REPEAT_WEEKEND() {
        }
    }
}
