package com.syteno.stencil.app;

/** Stand-in for the smart-home stencil base library (renamed package), which can't be had here: only the members the project calls. */
public class Constant {
    public Constant() {
    }
    public static void exitApplication() {
    }
    public static Object finishOtherActivity(Object arg0) {
        return null;
    }
}
