package app.util;

import android.content.Context;

import com.brivatia.sunlogin.util.MacUtils;

import java.security.SecureRandom;

/**
 * This phone's identity on the network: a stable id standing in for its MAC address, its local IP,
 * and random tokens for requests.
 */
public class NetworkInfo2 {
    private static final String ALPHANUMERIC = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * A random MAC-like id, created once and kept, since apps can no longer read the real one.
     */
    public static String getOrCreateUniqueId(Context context) {
        return MacUtils.getRandomMacAddress(context);
    }

    /**
     * The phone's IPv4 address on its local network; empty when it has none.
     */
    public static String getIpAddress() {
        String ip = MacUtils.getLocalIpAddress();
        return ip == null ? "" : ip;
    }

    /**
     * A random string of letters and digits, e.g. for a request nonce.
     */
    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(ALPHANUMERIC.charAt(RANDOM.nextInt(ALPHANUMERIC.length())));
        }
        return sb.toString();
    }
}
