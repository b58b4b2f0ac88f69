package com.tuya.smart.camera.rctpackage.caller.api;

import com.facebook.react.ReactPackage;
import com.tuya.smart.api.service.MicroService;

/** Stand-in for the smart-home camera (IPC) SDK, which can't be had here: only the members the project calls. */
public abstract class CameraRCTPackageCallerService extends MicroService {
    public abstract ReactPackage createCameraRCTPackage();
    public abstract boolean isIPCCategory(Object value);
}
