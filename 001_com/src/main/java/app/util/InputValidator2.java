/*
 * Checks the text of EditText fields on account, email, phone, password and code forms, and
 * returns an Android string resource id for the first failed check, or 0 when the input passes.
 * Each get*Error method tests emptiness first and format second, so only one problem is reported
 * per field. The email, phone and password format rules are delegated to ViewUtils. Two port
 * parsers turn a string, or a map entry, into an int and fall back to 8080.
 */
package app.util;

import android.text.TextUtils;
import android.widget.EditText;

import com.brivatia.sunlogin.R;

import java.util.HashMap;

public class InputValidator2 {

    /**
     * Map key that parsePortFromMap looks up.
     */
    public static final String ERROR_CODE_KEY = "error_code";

    /**
     * The email-shaped test comes before the general name rules, so an input that looks like an
     * email gets its own message. Without that order it would get the generic validation failure,
     * because '@' and '.' fail isAlphanumericDash anyway.
     */
    public static int getAccountNameError(EditText editText) {
        int resId = 0;
        if (TextUtils.isEmpty(editText.getText())) {
            resId = R.string.account_name_can_not_be_empty;
        } else if (isEmailFormat(editText)) {
            resId = R.string.ACCOUNT_REGISTER_EMAIL_FORMAT_NOT_SUPPORT;
        } else if (!isValidAccountName(editText)) {
            resId = R.string.ACCOUNT_REGISTER_NAME_LOCAL_VALIDATE_FAILED;
        }
        return resId;
    }

    /**
     * The length must be 5 to 16 inclusive, only letters, digits and '-' are allowed, and the
     * value may not be all digits. For example, "12345" passes the length and character checks but
     * is rejected as all digits, and "ab_cd" fails on the underscore.
     */
    public static boolean isValidAccountName(EditText editText) {
        return editText.getText().toString().length() >= 5
                && editText.getText().toString().length() <= 16
                && isAlphanumericDash(editText.getText().toString())
                && !isAllDigits(editText);
    }

    public static boolean isAlphanumericDash(String text) {
        boolean res = false;
        for (int i = 0; i < text.length(); i++) {
            char letter = text.charAt(i);
            // The char codes are the ranges a–z (97–122) and A–Z (65–90), the hyphen (45) and 0–9
            // (48–57). Any other char returns false at once.
            if ((letter < 97 || letter > 122)
                    && (letter < 65 || letter > 90)
                    && letter != 45
                    && (letter < 48 || letter > 57)) {
                return false;
            }
            // res starts false and is set only inside the loop, so an empty string returns false.
            res = true;
        }
        return res;
    }

    public static int getCodeError(EditText editText) {
        int resId = 0;
        if (TextUtils.isEmpty(editText.getText())) {
            resId = R.string.empty_code;
        }
        return resId;
    }

    public static int getEmailCodeError(EditText editText) {
        int resId = 0;
        if (TextUtils.isEmpty(editText.getText())) {
            resId = R.string.empty_email_code;
        }
        return resId;
    }

    public static int getEmailOrCodeError(EditText editText) {
        int resId = 0;
        if (TextUtils.isEmpty(editText.getText())) {
            resId = R.string.email_or_code_empty;
        }
        return resId;
    }

    public static boolean isEmailFormat(EditText editText) {
        return ViewUtils.isValidEmail(editText.getText().toString());
    }

    public static int getEmailError(EditText editText) {
        int resId = 0;
        if (TextUtils.isEmpty(editText.getText())) {
            resId = R.string.email_empty;
        } else if (!isEmailFormat(editText)) {
            resId = R.string.ACCOUNT_REGISTER_EMAIL_LOCAL_VALIDATE_FAILED;
        }
        return resId;
    }

    public static int getEmailLocalError(EditText editText) {
        int resId = 0;

        // Unlike getEmailError, an empty field and a badly formed email share one message here.
        if (TextUtils.isEmpty(editText.getText()) || !isEmailFormat(editText)) {
            resId = R.string.ACCOUNT_REGISTER_EMAIL_LOCAL_VALIDATE_FAILED;
        }

        return resId;
    }

    /**
     * A null, empty or non-numeric string keeps the 8080 default, and the parse error is only
     * printed. No range check is made, so "70000" or "-1" is returned as is, while "abc" gives
     * 8080.
     */
    public static int parsePort(String port) {
        int portCode = 8080;
        if (!TextUtils.isEmpty(port)) {
            try {
                portCode = Integer.parseInt(port);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return portCode;
    }

    public static int parsePortFromMap(HashMap<String, String> errorMap) {
        // A missing key yields null, which the emptiness test turns into the 8080 default.
        String port = errorMap.get(ERROR_CODE_KEY);
        int portCode = 8080;
        if (!TextUtils.isEmpty(port)) {
            try {
                portCode = Integer.parseInt(port);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return portCode;
    }

    public static boolean isAllDigits(EditText editText) {
        String text = editText.getText().toString();
        // An empty string never enters the loop and so counts as all digits. isValidAccountName
        // has already excluded that case through its length check.
        for (int i = 0; i < text.length(); i++) {
            char letter = text.charAt(i);
            if (letter < 48 || letter > 57) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotEqualText(EditText passwordEdit, String account) {
        String password = passwordEdit.getText().toString();
        // The comparison is exact and case-sensitive, and a null account compares as not equal
        // because String.equals(null) is false.
        return !password.equals(account);
    }

    public static int getPasswordError(EditText passwordEdit, String account) {
        int resId = 0;

        // The order is empty, then equal to the account text, then ViewUtils' password rule. Only
        // the first failure's resource is returned.
        if (TextUtils.isEmpty(passwordEdit.getText())) {
            resId = R.string.customlogin_windows_password;
        } else if (!isNotEqualText(passwordEdit, account)) {
            resId = R.string.ACCOUNT_REGISTER_PASSWORD_SAME_ACCOUNT;
        } else if (!ViewUtils.isValidPassword(passwordEdit.getText().toString())) {
            resId = R.string.legal_password;
        }
        return resId;
    }

    public static int getPhoneError(EditText editText) {
        int resId = 0;
        if (TextUtils.isEmpty(editText.getText())) {
            resId = R.string.phone_empty;
        } else if (!isPhoneValid(editText)) {
            resId = R.string.phone_error;
        }
        return resId;
    }


    public static boolean isPhoneValid(EditText editText) {
        return ViewUtils.isValidPhone(editText.getText().toString());
    }


}
