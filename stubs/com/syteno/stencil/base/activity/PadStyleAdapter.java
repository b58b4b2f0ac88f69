package com.syteno.stencil.base.activity;

/** Stand-in for the smart-home stencil base library (renamed package), which can't be had here: only the members the project calls. */
public class PadStyleAdapter {
    public PadStyleAdapter() {
    }
}
