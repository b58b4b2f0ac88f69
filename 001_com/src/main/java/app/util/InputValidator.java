/*
 * Loose format checks: an email only needs an "@", a phone number is any 11 characters starting
 * with "1", and a username has 5 to 10 characters.
 */
package app.util;

import android.text.TextUtils;

public class InputValidator {

    public static boolean isEmail(String input) {
        return !TextUtils.isEmpty(input) && input.contains("@");
    }

    public static boolean isPhoneNumber(String input) {
        return !TextUtils.isEmpty(input) && input.startsWith("1") && input.length() == 11;
    }

    public static boolean isUsernameLength(String input) {
        return !TextUtils.isEmpty(input) && input.length() >= 5 && input.length() <= 10;
    }
}
