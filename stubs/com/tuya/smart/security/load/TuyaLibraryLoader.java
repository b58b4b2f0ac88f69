package com.tuya.smart.security.load;

/**
 * Stand-in for the SDK's native library loader (the vendor's code can't be had here): there are no SDK native
 * libraries here, so it loads none.
 */
public class TuyaLibraryLoader {
    public TuyaLibraryLoader() {
    }
    public static void securityLoadLibrary(String libName) {
    }
}
