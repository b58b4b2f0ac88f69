package com.tuya.smart.reactnative.nativehost;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class BaseTYReactNativeHost {
    public BaseTYReactNativeHost() {
    }

    public static class ReactModuleExceptionHandler {
        public ReactModuleExceptionHandler() {
        }
    }
}
