package com.tuya.smart.camera.uiview.timerrulerview;

/** The time span one unit of the playback time bar stands for (Mode_600: ten minutes). */
public enum TuyaTimelineUnitMode {
    Mode_600
}
