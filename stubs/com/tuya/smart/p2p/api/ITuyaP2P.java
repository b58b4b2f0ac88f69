package com.tuya.smart.p2p.api;

/** Stand-in for the smart-home camera (IPC) SDK, which can't be had here: only the members the project calls. */
public interface ITuyaP2P {
    default void closePreConnect(String arg0, int arg1) {
    }
    default int deInit() {
        return 0;
    }
    default int init(String arg0) {
        return 0;
    }
    default void initLogModule() {
    }
    default int startPreConnect(String arg0, String arg1) {
        return 0;
    }
}
