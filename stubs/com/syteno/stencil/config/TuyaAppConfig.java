package com.syteno.stencil.config;

/** Stand-in for the smart-home stencil base library (renamed package), which can't be had here: only the members the project calls. */
public class TuyaAppConfig {
    public TuyaAppConfig() {
    }
    public static Object getAppConfigBean(Object arg0) {
        return null;
    }
}
