package com.tuya.smart.api.service;

/**
 * Stand-in for the smart-home module framework's service base class, which can't be had here.
 * A service is found by the name of the abstract class it extends (see MicroServiceManager).
 */
public abstract class MicroService {

    public MicroService() {
    }

    /** Called once when the service manager hands the service out for the first time. */
    public void onCreate() {
    }
}
