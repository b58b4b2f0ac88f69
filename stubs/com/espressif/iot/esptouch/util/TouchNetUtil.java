// Stand-in for Espressif ESPTouch (com.espressif.iot.esptouch, not served here): network helpers.
package com.espressif.iot.esptouch.util;

public class TouchNetUtil {

    private TouchNetUtil() {
    }

    /** The six bytes of a BSSID written as "aa:bb:cc:dd:ee:ff". */
    public static byte[] parseBssid2bytes(String bssid) {
        String[] parts = bssid.split(":");
        byte[] out = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            out[i] = (byte) Integer.parseInt(parts[i].trim(), 16);
        }
        return out;
    }
}
