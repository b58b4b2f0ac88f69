package com.tuya.smart.android.camera.sdk;

import com.tuya.smart.android.camera.sdk.api.ITuyaIPCCore;
import com.tuya.smart.android.camera.sdk.api.ITuyaIPCDpHelper;
import com.tuya.smart.android.camera.sdk.api.ITuyaIPCHomeProxy;
import com.tuya.smart.p2p.api.ITuyaP2P;

/** Stand-in for the smart-home camera (IPC) SDK, which can't be had here: its home proxy is the device cloud (HomeCloud); cameras themselves can't be reached. */
public class TuyaIPCSdk {
    public TuyaIPCSdk() {
    }
    public static ITuyaIPCDpHelper createIPCDpHelper(String arg0) {
        return null;
    }
    public static ITuyaIPCCore getCameraInstance() {
        return null;
    }
    public static ITuyaIPCHomeProxy getHomeProxy() {
        return com.tuya.smart.home.sdk.HomeCloud.get();
    }
    public static ITuyaP2P getP2P() {
        return null;
    }
}
