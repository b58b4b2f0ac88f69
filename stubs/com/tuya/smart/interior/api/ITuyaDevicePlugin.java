package com.tuya.smart.interior.api;

import com.tuya.smart.p2p.api.ITuyaP2P;
import com.tuya.smart.sdk.api.ITuyaDevice;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface ITuyaDevicePlugin {
    ITuyaP2P getP2P();
    ITuyaDeviceInstance getSyteNoDeviceInstance();
    ITuyaDevice newDeviceInstance(String text);
}
