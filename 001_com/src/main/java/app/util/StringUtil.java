/*
 * String helpers for regex matching, random digit strings and taking the tail of a value.
 */
package app.util;

import android.text.TextUtils;

import java.util.Random;
import java.util.regex.Pattern;

public class StringUtil {
    /**
     * A malformed regex or a null argument yields false instead of an exception.
     */
    public static boolean matches2(String input, String regex) {
        try {
            return Pattern.compile(regex).matcher(input).matches();
        } catch (Exception ignored) {
        }
        return false;
    }

    public static boolean isFourDigitCode(String input) {
        return matches2(input, "^[0-9]{4}$");
    }

    /**
     * Each character is an independent digit from 0 to 9, so leading zeros can occur. A length of
     * zero or less gives "".
     */
    public static String randomDigits(int length) {
        StringBuilder builder = new StringBuilder();
        Random random = new Random();
        if (length > 0) {
            for (int i = 0; i < length; i++) {
                builder.append(random.nextInt(10));
            }
            return builder.toString();
        }
        return "";
    }

    /**
     * Keeps the last nine characters, e.g. "0123456789ab" (12 chars) gives substring(3, 12) =
     * "3456789ab". Shorter non-empty values come back unchanged, and null or empty gives "".
     */
    public static String lastNineDigits(String value) {
        if (!TextUtils.isEmpty(value) && value.length() > 9) {
            return value.substring(value.length() - 9, value.length());
        } else if (!TextUtils.isEmpty(value) && value.length() == 9) {
            return value;
        } else if (!TextUtils.isEmpty(value)) {
            return value;
        }
        return "";
    }
}
