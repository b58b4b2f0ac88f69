package com.tuya.smart.homepage.mask;

/** The order in which guide views of one mask layer are shown: earlier constants first. */
public enum Priority {
    ADD_DEVICE_OR_SCENE
}
