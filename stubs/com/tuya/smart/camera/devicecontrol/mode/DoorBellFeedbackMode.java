package com.tuya.smart.camera.devicecontrol.mode;

/** Stand-in for the smart-home camera (IPC) SDK, which can't be had here: only the members the project calls. */
public class DoorBellFeedbackMode {
    public DoorBellFeedbackMode() {
    }

    public static class ANSWERED {
        public ANSWERED() {
        }
        public static String getDpValue() {
            return null;
        }
    }
}
