package com.syteno.stencil.app;

/** Stand-in for the smart-home stencil base library's app config (renamed package), which can't be had here: this app isn't the vendor's own home app. */
public class AppUiSdkConfig {
    public static boolean isUseTuyaHome() {
        return false;
    }
}
