package com.tuya.smart.businessinject;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class BusinessInjectManager {
    public BusinessInjectManager() {
    }
    public IDeviceCoreCache getDeviceCoreCache() {
        return null;
    }
    public static BusinessInjectManager getInstance() {
        return null;
    }
}
