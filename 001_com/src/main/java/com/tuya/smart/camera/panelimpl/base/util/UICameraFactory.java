package com.tuya.smart.camera.panelimpl.base.util;

import com.tuya.smart.camera.middleware.p2p.ITuyaSmartCameraP2P;

/** Part of its module that the tree lacks: the members its callers use. */
public class UICameraFactory {
    public UICameraFactory() {
    }
    public static ITuyaSmartCameraP2P createCameraP2P(Object arg0, String arg1) {
        return null;
    }
}
