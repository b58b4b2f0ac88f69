package com.syteno.stencil.app;

/** Stand-in for the smart-home stencil base library (renamed package), which can't be had here: only the members the project calls. */
public class AppUiSdkConfig {
    public AppUiSdkConfig() {
    }
    public static boolean isUseTuyaHome() {
        return false;
    }
}
