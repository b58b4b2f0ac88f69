package com.tuya.smart.camera.devicecontrol.mode;

/** Stand-in for the smart-home camera (IPC) SDK, which can't be had here: only the members the project calls. */
public enum PTZDirection {
    UP, RIGHT_UP, RIGHT, RIGHT_DOWN, DOWN, LEFT_DOWN, LEFT, LEFT_UP, ROTATE, CALIBRATING;
}
