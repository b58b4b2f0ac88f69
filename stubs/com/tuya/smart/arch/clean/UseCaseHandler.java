package com.tuya.smart.arch.clean;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class UseCaseHandler {
    public UseCaseHandler() {
    }
    public static UseCaseHandler get(Object arg0) {
        return null;
    }
}
