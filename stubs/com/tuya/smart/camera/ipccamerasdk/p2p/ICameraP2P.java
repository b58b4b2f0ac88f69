package com.tuya.smart.camera.ipccamerasdk.p2p;

/** Stand-in for the smart-home camera (IPC) SDK, which can't be had here: only the members the project calls. */
public interface ICameraP2P {
    int PLAYMODE = 1;

    public static class PLAYMODE {
        public static final int LIVE = 1;
        public PLAYMODE() {
        }
    }
}
