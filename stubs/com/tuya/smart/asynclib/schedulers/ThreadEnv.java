package com.tuya.smart.asynclib.schedulers;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class ThreadEnv {
    public ThreadEnv() {
    }
    public static Object computation() {
        return null;
    }
    public static Object io() {
        return null;
    }
    public static Object ui() {
        return null;
    }
}
