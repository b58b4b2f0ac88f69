package com.tuya.smart.p2p.api;

/** Stand-in for the camera SDK's P2P API, which can't be had here: setting up the library and pre-connecting to a camera. */
public interface ITuyaP2P {
    void initLogModule();

    int init(String localId);

    int deInit();

    int startPreConnect(String devId, String p2pKey);

    void closePreConnect(String devId, int session);
}
