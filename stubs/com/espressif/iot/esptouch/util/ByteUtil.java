// Stand-in for Espressif ESPTouch (com.espressif.iot.esptouch, not served here): byte helpers for SSIDs and passwords.
package com.espressif.iot.esptouch.util;

import java.nio.charset.StandardCharsets;

public class ByteUtil {

    private ByteUtil() {
    }

    /** The UTF-8 bytes of a string (an SSID or password), empty for null. */
    public static byte[] getBytesByString(String string) {
        return string != null ? string.getBytes(StandardCharsets.UTF_8) : new byte[0];
    }
}
