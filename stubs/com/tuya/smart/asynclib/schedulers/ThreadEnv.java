package com.tuya.smart.asynclib.schedulers;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class ThreadEnv {
    public ThreadEnv() {
    }
    public static ThreadEnv computation() {
        return null;
    }
    public void execute(Runnable arg0) {
    }
    public static Object global() {
        return null;
    }
    public static ThreadEnv io() {
        return null;
    }
    public static ThreadEnv ui() {
        return null;
    }
}
