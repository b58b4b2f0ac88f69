package com.tuya.smart.security.load;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class TuyaLibraryLoader {
    public TuyaLibraryLoader() {
    }
    public static void securityLoadLibrary(String text) {
    }
}
