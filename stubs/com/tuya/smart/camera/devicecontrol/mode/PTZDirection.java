package com.tuya.smart.camera.devicecontrol.mode;

/**
 * Stand-in for the camera SDK's pan-tilt directions that the multi-camera panel sends (the vendor's code can't be
 * had here).
 */
public enum PTZDirection {
    UP, RIGHT_UP, RIGHT, RIGHT_DOWN, DOWN, LEFT_DOWN, LEFT, LEFT_UP, ROTATE, CALIBRATING;
}
