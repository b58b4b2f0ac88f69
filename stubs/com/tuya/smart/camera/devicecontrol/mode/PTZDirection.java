package com.tuya.smart.camera.devicecontrol.mode;

/** Stand-in for the smart-home camera (IPC) SDK, which can't be had here: only the members the project calls. */
public class PTZDirection {
    public static final PTZDirection CALIBRATING = null;
    public static final PTZDirection DOWN = null;
    public static final PTZDirection LEFT = null;
    public static final PTZDirection LEFT_DOWN = null;
    public static final PTZDirection LEFT_UP = null;
    public static final PTZDirection RIGHT = null;
    public static final PTZDirection RIGHT_DOWN = null;
    public static final PTZDirection RIGHT_UP = null;
    public static final PTZDirection ROTATE = null;
    public static final PTZDirection UP = null;
    public PTZDirection() {
    }
}
