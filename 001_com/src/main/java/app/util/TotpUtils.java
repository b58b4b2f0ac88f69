package app.util;

/**
 * Turns the hex seed the server hands out into the Base32 text form (RFC 4648, no padding) that
 * one-time-password generators take as their HMAC secret.
 */
public class TotpUtils {

    private static final char[] BASE32 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567".toCharArray();

    public static String hmacSecretEncode(String seedHex) {
        byte[] data = HexCodec.hexToBytes(seedHex == null ? "" : seedHex);
        StringBuilder out = new StringBuilder((data.length * 8 + 4) / 5);
        int buffer = 0;
        int bits = 0;
        for (byte b : data) {
            buffer = (buffer << 8) | (b & 0xff);
            bits += 8;
            while (bits >= 5) {
                out.append(BASE32[(buffer >> (bits - 5)) & 0x1f]);
                bits -= 5;
            }
        }
        if (bits > 0) {
            out.append(BASE32[(buffer << (5 - bits)) & 0x1f]);
        }
        return out.toString();
    }
}
