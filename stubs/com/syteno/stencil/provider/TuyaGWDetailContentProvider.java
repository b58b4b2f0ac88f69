package com.syteno.stencil.provider;

/** Stand-in for the smart-home stencil base library (renamed package), which can't be had here: only the members the project calls. */
public class TuyaGWDetailContentProvider {
    public static final String CACHE_HEADPIC_PATH = "cache_headpic_path";
    public TuyaGWDetailContentProvider() {
    }
}
