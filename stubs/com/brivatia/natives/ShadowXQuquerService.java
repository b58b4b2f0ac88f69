package com.brivatia.natives;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for libXQuquerOfflineSDK (com.evdelio.OfflineSDK.XQuquerService), which sends data to a device as
 * sound. There is no speaker or microphone here: a send ends at once (onSend) and nothing is ever received.
 */
@Implements(className = "com.evdelio.OfflineSDK.XQuquerService", isInAndroidSdk = false)
public class ShadowXQuquerService {

    private static Object service;

    @Implementation
    protected static void XQuquer_Start(Object startedService) {
        service = startedService;
    }

    @Implementation
    protected static void XQuquer_Stop() {
        service = null;
    }

    @Implementation
    protected static boolean XQuquer_Send(byte[] data, float volume) {
        Object started = service;
        if (started == null || data == null) {
            return false;
        }
        NativeSupport.later(() -> NativeSupport.call(started, "onSend"));
        return true;
    }

    @Implementation
    protected static void XQuquer_StopSend() {
    }

    @Resetter
    public static void reset() {
        service = null;
    }
}
