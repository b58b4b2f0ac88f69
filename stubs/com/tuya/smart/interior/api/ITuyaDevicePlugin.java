package com.tuya.smart.interior.api;

import com.tuya.smart.p2p.api.ITuyaP2P;
import com.tuya.smart.sdk.api.ITuyaDevice;

/**
 * Stand-in for the device cloud SDK's device plug-in (the vendor's code can't be had here): device handles, the
 * P2P channel and the device core.
 */
public interface ITuyaDevicePlugin {
    ITuyaP2P getP2P();
    ITuyaDeviceInstance getTuyaDeviceInstance();
    ITuyaDevice newDeviceInstance(String devId);
}
