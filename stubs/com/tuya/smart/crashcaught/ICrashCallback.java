package com.tuya.smart.crashcaught;

/**
 * Stand-in for the crash catcher's callback (the vendor's code can't be had here): a native crash's log and launch
 * paths (NativeCrashManager).
 */
public interface ICrashCallback {
    void onResult(String cmdArg, String logDirPath, String launchPath);
}
