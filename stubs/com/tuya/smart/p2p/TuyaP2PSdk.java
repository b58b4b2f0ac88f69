package com.tuya.smart.p2p;

import com.tuya.smart.p2p.api.ITuyaP2P;

/**
 * Stand-in for the camera SDK's P2P library (native), which can't be had here: its P2P answers each
 * call with the error code NO_P2P, and no connection is made.
 */
public class TuyaP2PSdk {
    /** The error code of every call that needs the native P2P library. */
    public static final int NO_P2P = -1;

    private static final ITuyaP2P P2P = new ITuyaP2P() {
        @Override
        public void initLogModule() {
        }

        @Override
        public int init(String localId) {
            return NO_P2P;
        }

        @Override
        public int deInit() {
            return NO_P2P;
        }

        @Override
        public int startPreConnect(String devId, String p2pKey) {
            return NO_P2P;
        }

        @Override
        public void closePreConnect(String devId, int session) {
        }
    };

    public static ITuyaP2P getP2P() {
        return P2P;
    }
}
