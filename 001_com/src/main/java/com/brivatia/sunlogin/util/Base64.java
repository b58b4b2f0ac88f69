package com.brivatia.sunlogin.util;

/**
 * Base64 over android.util.Base64, with the same flags, plus safeDecode for text that is not
 * strictly Base64: URL-safe characters, missing padding, and any other characters around it.
 */
public class Base64 {
    public static final int DEFAULT = android.util.Base64.DEFAULT;
    public static final int NO_PADDING = android.util.Base64.NO_PADDING;
    public static final int NO_WRAP = android.util.Base64.NO_WRAP;
    public static final int CRLF = android.util.Base64.CRLF;
    public static final int URL_SAFE = android.util.Base64.URL_SAFE;

    public static byte[] decode(String str, int flags) {
        return android.util.Base64.decode(str, flags);
    }

    public static byte[] decode(byte[] input, int flags) {
        return android.util.Base64.decode(input, flags);
    }

    public static String encodeToString(byte[] input, int flags) {
        return android.util.Base64.encodeToString(input, flags);
    }

    public static String encodeToString(byte[] input, int offset, int len, int flags) {
        return android.util.Base64.encodeToString(input, offset, len, flags);
    }

    public static byte[] encode(byte[] input, int flags) {
        return android.util.Base64.encode(input, flags);
    }

    /**
     * Decodes what is left after dropping every character outside the Base64 alphabets, with
     * '-' and '_' read as '+' and '/' and the padding restored. Never throws: undecodable text
     * gives an empty array.
     */
    public static byte[] safeDecode(String str, int flags) {
        if (str == null) {
            return new byte[0];
        }
        StringBuilder builder = new StringBuilder(str.length() + 3);
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c == '-') {
                builder.append('+');
            } else if (c == '_') {
                builder.append('/');
            } else if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '+' || c == '/') {
                builder.append(c);
            }
        }
        while (builder.length() % 4 != 0) {
            builder.append('=');
        }
        try {
            return android.util.Base64.decode(builder.toString(), flags & ~URL_SAFE);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }
}
