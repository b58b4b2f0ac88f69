package com.tuya.smart.crashcaught;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public interface ICrashCallback {
    void onResult(String arg0, String arg1, String arg2);
}
