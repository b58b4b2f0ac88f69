package com.tuya.smart.camera.panelimpl.base.util;

/** Part of its module that the tree lacks: the members its callers use. */
public class UICameraFactory {
    public UICameraFactory() {
    }
    public static Object createCameraP2P(Object arg0, String arg1) {
        return null;
    }
}
