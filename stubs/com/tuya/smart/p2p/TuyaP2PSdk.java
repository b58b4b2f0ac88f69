package com.tuya.smart.p2p;

import com.tuya.smart.p2p.api.ITuyaP2P;

/** Stand-in for the smart-home camera (IPC) SDK, which can't be had here: only the members the project calls. */
public class TuyaP2PSdk {
    public TuyaP2PSdk() {
    }
    public static ITuyaP2P getP2P() {
        return null;
    }
}
