package com.tuya.smart.asynclib;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class Async<T> {
    public Async() {
    }
    public static Object action() {
        return null;
    }
    public void finish(Object arg0) {
    }
    public static void newThread(String arg0, Runnable arg1, int arg2, boolean arg3) {
    }
}
