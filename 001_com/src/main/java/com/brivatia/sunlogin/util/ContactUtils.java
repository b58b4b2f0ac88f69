package com.brivatia.sunlogin.util;

import android.text.TextUtils;

public class ContactUtils {

    /**
     * 判断邮箱
     *
     * @param contact
     */
    public static boolean isEmail(String contact) {
        return !TextUtils.isEmpty(contact) && contact.contains("@");
    }

    /**
     * 判断手机号
     *
     * @param contact
     */
    public static boolean isPhoneNum(String contact) {
        // Only the leading "1" and the length are checked, so non-digit text like "1abcdefghij"
        // also passes.
        return !TextUtils.isEmpty(contact) && contact.startsWith("1") && contact.length() == 11;
    }

    /**
     * 判断qq号
     *
     * @param contact
     */
    public static boolean isQQ(String contact) {
        // Only the length is checked, 5 to 10 characters; digits are not required.
        return !TextUtils.isEmpty(contact) && contact.length() >= 5 && contact.length() <= 10;
    }
}
