/*
 * Checks registration and binding form fields on the device before any request is sent. Each
 * int-returning check tests its rules in a fixed order and returns the string resource id of the
 * first one that fails, or 0 when the field passes, so callers can show the id directly. Boolean
 * helpers carry the individual rules, some of them delegating to UIUtils. The getCodeStatus
 * overloads turn a server error_code text into an int.
 */
package com.brivatia.sunlogin.util;

import android.text.TextUtils;
import android.widget.EditText;

import com.brivatia.sunlogin.R;

import java.util.HashMap;
import com.brivatia.sunlogin.utils.UIUtils;

public class RegisterVerifyUtils {
    private static final String ERROR_CODE = "error_code";

    /**
     * 本地校验手机号码
     *
     * @return result 提示信息
     */
    public static int phoneNumberLocalValidate(EditText et_phoneregist) {
        int result = 0;
        // The empty check comes first, so an empty field reports phone_empty rather than a format
        // error.
        if (TextUtils.isEmpty(et_phoneregist.getText())) {
            result = R.string.phone_empty;
        } else if (!phoneNumberValidate(et_phoneregist)) {
            result = R.string.phone_error;
        }

        return result;
    }

    /**
     * 密码校验
     *
     * @param accountName 账号
     * @return 0 校验通过，否则为提示信息
     */
    public static int passwordValidate(EditText et_password, String accountName) {

        int result = 0;
        // Order matters: an empty password, then one equal to the account name, and only then the
        // legality rule from UIUtils.
        if (TextUtils.isEmpty(et_password.getText())) {
            result = R.string.customlogin_windows_password;
        } else if (!passwordLocalValidate(et_password, accountName)) {
            result = R.string.ACCOUNT_REGISTER_PASSWORD_SAME_ACCOUNT;
        } else if (!UIUtils.isLegalPassword(et_password.getText().toString())) {
            result = R.string.legal_password;
        }
        return result;
    }

    /**
     * 本地校验账号名
     *
     * @return ACCOUNT_REGISTER_NAME_LOCAL_VALIDATE_FAILED 账号填写不符合规则
     */
    public static int accountNameLocalValidate(EditText et_username) {
        int result = 0;
        if (TextUtils.isEmpty(et_username.getText())) {
            result = R.string.account_name_can_not_be_empty;
        } else if (emailLocalValidate(et_username)) {
            result = R.string.ACCOUNT_REGISTER_EMAIL_FORMAT_NOT_SUPPORT;
        } else if (!accountNameValidate(et_username)) {
            result = R.string.ACCOUNT_REGISTER_NAME_LOCAL_VALIDATE_FAILED;
        }
        return result;
    }

    /**
     * 邮箱地址校验
     *
     * @return result 校验结果
     */
    public static int emailValidate1(EditText et_binding_email) {
        int result = 0;
        if (TextUtils.isEmpty(et_binding_email.getText())) {
            result = R.string.email_empty;
        } else if (!emailLocalValidate(et_binding_email)) {
            result = R.string.ACCOUNT_REGISTER_EMAIL_LOCAL_VALIDATE_FAILED;
        }
        return result;
    }

    /**
     * 本地校验邮箱地址
     *
     * @return result 校验结果
     */
    public static int emailValidate2(EditText et_binding_email) {
        int result;
        // Empty and badly formatted addresses both give
        // ACCOUNT_REGISTER_EMAIL_LOCAL_VALIDATE_FAILED.
        if (!TextUtils.isEmpty(et_binding_email.getText()) && emailLocalValidate(et_binding_email)) {
            result = 0;
        } else {
            result = R.string.ACCOUNT_REGISTER_EMAIL_LOCAL_VALIDATE_FAILED;
        }

        return result;
    }

    public static int codeValidate(EditText et_verification_code) {
        int result = 0;
        if (TextUtils.isEmpty(et_verification_code.getText())) {
            result = R.string.empty_code;
        }
        return result;
    }

    public static int emailAndCaptchaVerify(EditText et_binding_email) {
        int result = 0;
        if (TextUtils.isEmpty(et_binding_email.getText())) {
            result = R.string.email_or_code_empty;
        }
        return result;
    }

    public static int emailAddressValidate(EditText et_payee_account) {
        int result = 0;
        if (TextUtils.isEmpty(et_payee_account.getText())) {
            result = R.string.empty_email_code;
        }
        return result;
    }

    public static int getCodeStatus(HashMap<String, String> result) {
        String value = result.get(ERROR_CODE);
        // 8080 is returned when error_code is missing or is not an integer, e.g. "abc"; "0" gives
        // 0.
        int status = 8080;

        if (!TextUtils.isEmpty(value)) {

            try {
                status = Integer.parseInt(value);

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        }
        return status;
    }

    public static int getCodeStatus(String value) {
        // Same parsing as the map overload: empty or non-numeric text yields 8080.
        int status = 8080;

        if (!TextUtils.isEmpty(value)) {

            try {
                status = Integer.parseInt(value);

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        }
        return status;
    }

    private static boolean accountNameValidate(EditText et_username) {
        boolean result = false;
        boolean isNumber = false;
        // A name must have 5 to 16 characters, use only letters, digits or '-', and must not be
        // all digits. For example "abc-1" passes, while "12345" and "ab_cd" fail.
        if (et_username.getText().toString().length() >= 5 && et_username.getText().toString().length() <= 16) {
            isNumber = checkAccountName(et_username.getText().toString());
            if (isNumber) {
                result = !isNumberOnly(et_username);
            }
        }
        return result;
    }

    private static boolean checkAccountName(String et_username) {
        boolean result = false;
        // Stops at the first character outside a-z, A-Z, 0-9 or '-'; an empty string returns false
        // because the loop never runs.
        for (int i = 0; i < et_username.length(); i++) {
            char ch = et_username.charAt(i);
            if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch == '-') || (ch >= '0' && ch <= '9')) {
                result = true;
            } else {
                result = false;
                break;
            }
        }

        return result;
    }

    private static boolean isNumberOnly(EditText et_username) {
        // An empty string counts as numbers-only, since result starts true.
        boolean result = true;
        String value = et_username.getText().toString();
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);

            if (ch >= '0' && ch <= '9') {
                result = true;
            } else {
                result = false;
                break;
            }
        }

        return result;
    }

    /**
     * 手机号码本地验证
     *
     * @param et_phoneregist 手机输入框
     * @return result true 手机号码校验成功
     */
    public static boolean phoneNumberValidate(EditText et_phoneregist) {
        return UIUtils.checkMobilePhone(et_phoneregist.getText().toString());
    }

    /**
     * 邮箱地址本地验证
     *
     * @param et_binding_email 邮箱输入框
     * @return result true 邮箱地址验证成功
     */
    public static boolean emailLocalValidate(EditText et_binding_email) {
        return UIUtils.checkEmail(et_binding_email.getText().toString());
    }

    /**
     * 密码本地校验
     *
     * @param accountName 账号
     * @return result true 密码与账号不同
     */
    public static boolean passwordLocalValidate(EditText et_password, String accountName) {
        boolean result;
        // Exact, case-sensitive comparison; a password equal to accountName fails.
        if (et_password.getText().toString().equals(accountName)) {
            result = false;
        } else {
            result = true;
        }
        return result;
    }
}
