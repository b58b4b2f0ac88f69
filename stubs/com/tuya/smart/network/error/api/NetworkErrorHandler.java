package com.tuya.smart.network.error.api;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class NetworkErrorHandler {
    public NetworkErrorHandler() {
    }
    public static void showErrorTip(Object arg0, String arg1, String arg2) {
    }
}
