/*
 * Compile-time integer codes, each set numbered from zero, for a three-level network quality
 * rating and four network path kinds.
 */
package com.brivatia.sunlogin.constants;

public interface RemoteDesktopConfig {
    interface NetworkDiagnosisStatus {
        int NETWORK_SMOOTH = 0;
        int NETWORK_STUCK = 1;
        int NETWORK_BAD = 2;
    }

    interface NetWorkP2pType {
        int TCP_FWD = 0;
        int TCP_P2P = 1;
        int UDP_P2P = 2;
        int UDP_FWD = 3;
    }
}
