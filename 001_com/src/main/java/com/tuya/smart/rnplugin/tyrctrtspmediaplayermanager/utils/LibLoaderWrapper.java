/*
 * Adapts the ffmpeg toolkit's ILibLoader interface so native libraries it requests are loaded
 * through the platform's securityLoadLibrary call.
 */
package com.tuya.smart.rnplugin.tyrctrtspmediaplayermanager.utils;

import com.tuya.smart.camera.ffmpeg.toolkit.api.ILibLoader;
import com.tuya.smart.security.load.TuyaLibraryLoader;

public class LibLoaderWrapper implements ILibLoader {
    @Override
    public void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException {
        TuyaLibraryLoader.securityLoadLibrary(libName);
    }

}
