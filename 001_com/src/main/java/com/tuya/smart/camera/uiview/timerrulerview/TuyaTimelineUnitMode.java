package com.tuya.smart.camera.uiview.timerrulerview;

/** Part of its module that the tree lacks: the members its callers use. */
public class TuyaTimelineUnitMode {
    public static Object Mode_600;
    public TuyaTimelineUnitMode() {
    }

    public static class Mode_600 {
        public Mode_600() {
        }
    }
}
