package com.tuya.smart.reactnative.config;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class BundleConfig {
    public BundleConfig() {
    }
    public boolean isPreLoad() {
        return false;
    }
}
