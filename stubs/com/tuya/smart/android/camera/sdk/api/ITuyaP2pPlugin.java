package com.tuya.smart.android.camera.sdk.api;

import com.tuya.smart.p2p.api.ITuyaP2P;

/**
 * Stand-in for the camera SDK's P2P plug-in (the vendor's code can't be had here): hands out the P2P channel (its
 * stand-in connects to nothing).
 */
public interface ITuyaP2pPlugin {
    ITuyaP2P getP2P();
}
