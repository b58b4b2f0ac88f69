package com.tuya.smart.p2p.api;

/** Stand-in for the smart-home camera (IPC) SDK, which can't be had here: only the members the project calls. */
public interface ITuyaP2P {
    void closePreConnect(String arg0, int arg1);
    int deInit();
    int init(String arg0);
    void initLogModule();
    int startPreConnect(String arg0, String arg1);
}
