package app.util;

import android.text.TextUtils;

/**
 * How an account is shown on screen: its nickname when it has one, else the account with a phone
 * number's middle digits hidden.
 */
public class PhoneMasker {

    public static String displayOrDefault(String nick, String account) {
        if (!TextUtils.isEmpty(nick)) {
            return nick;
        }
        return account == null ? "" : ViewUtils.maskPhoneNumber(account);
    }

    /**
     * The nickname followed by the masked account, for lists where several accounts may share a
     * nickname; just the masked account when there is no nickname.
     */
    public static String formatWithAlias(String nick, String account) {
        String masked = account == null ? "" : ViewUtils.maskPhoneNumber(account);
        if (TextUtils.isEmpty(nick)) {
            return masked;
        }
        return TextUtils.isEmpty(masked) ? nick : nick + "(" + masked + ")";
    }
}
