package com.tuya.smart.camera.rctpackage.caller.api;

import com.facebook.react.ReactPackage;
import com.tuya.smart.api.service.MicroService;

/** Stand-in for the smart-home camera (IPC) SDK, which can't be had here: only the members the project calls. */
public class CameraRCTPackageCallerService extends MicroService {
    public CameraRCTPackageCallerService() {
    }
    public ReactPackage createCameraRCTPackage() {
        return null;
    }
    public boolean isIPCCategory(Object arg0) {
        return false;
    }
}
