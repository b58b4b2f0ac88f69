package com.tuya.smart.android.camera.sdk;

import com.tuya.smart.android.camera.sdk.api.ITuyaIPCCore;
import com.tuya.smart.android.camera.sdk.api.ITuyaIPCHomeProxy;
import com.tuya.smart.p2p.api.ITuyaP2P;

/** Stand-in for the smart-home camera (IPC) SDK, which can't be had here: its home proxy is the device cloud (HomeCloud); cameras themselves can't be reached. */
public class TuyaIPCSdk {
    public TuyaIPCSdk() {
    }
    /** The camera core: the cloud stand-in holds no camera, so no device is a low-power (battery) camera. */
    public static ITuyaIPCCore getCameraInstance() {
        return devId -> false;
    }
    public static ITuyaIPCHomeProxy getHomeProxy() {
        return com.tuya.smart.home.sdk.HomeCloud.get();
    }
    /** The camera SDK's P2P (TuyaP2PSdk's stand-in, which connects to nothing). */
    public static ITuyaP2P getP2P() {
        return com.tuya.smart.p2p.TuyaP2PSdk.getP2P();
    }
}
