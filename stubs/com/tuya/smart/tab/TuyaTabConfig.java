package com.tuya.smart.tab;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class TuyaTabConfig {
    public TuyaTabConfig() {
    }
    public static TuyaTabConfig getInstance() {
        return null;
    }
}
