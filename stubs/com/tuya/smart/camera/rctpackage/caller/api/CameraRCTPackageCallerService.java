package com.tuya.smart.camera.rctpackage.caller.api;

import com.facebook.react.ReactPackage;
import com.tuya.smart.api.service.MicroService;

/**
 * Stand-in for the module framework's camera panel service (the vendor's code can't be had here): the React Native
 * package of camera panels (no implementation is registered here).
 */
public abstract class CameraRCTPackageCallerService extends MicroService {
    public abstract ReactPackage createCameraRCTPackage();
    public abstract boolean isIPCCategory(Object devId);
}
