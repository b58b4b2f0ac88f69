package com.syteno.stencil.app;

/** Stand-in for the smart-home stencil base library (renamed package), which can't be had here: only the members the project calls. */
public class GlobalConfig {
    public static final boolean DEBUG = false;
    public GlobalConfig() {
    }
}
