/*
 * Masks part of a phone number, an email address or a dotted IP address for display, and returns
 * "" for null or empty input. Phone numbers and emails that do not fit the expected shape come
 * back unchanged, while an IP that cannot be split becomes "***".
 */
package com.brivatia.sunlogin.util;

import android.text.TextUtils;

public class BlurUtils {
    private static final String BLUR_TAG = "*";

    /**
     * 遮盖手机号中间几位
     *
     * @param mobile 手机号
     */
    public static String blurPhone(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            return "";
        }
        try {
            //中间四位遮盖为*
            if (mobile.length() >= 11) {
                // Each word character with three before it and four after it becomes a star, so
                // "12345678901" turns into "123****8901"; longer input keeps only the first three
                // and last four characters.
                mobile = mobile.replaceAll("(?<=\\w{3})\\w(?=\\w{4})", BLUR_TAG);
            }
        } catch (Exception e) {

        }
        return mobile;
    }

    /**
     * 用于邮箱设置保密，默认用户名长度小于等于三不进行处理
     *
     * @param email 邮箱号
     */
    public static String blurEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return "";
        }
        try {
            int index = email.indexOf("@");
            if (index > 3) {
                StringBuilder emailBuilder = new StringBuilder();
                emailBuilder.append(email.substring(0, 3));
                for (int i = 3; i < index; i++) {
                    emailBuilder.append(BLUR_TAG);
                }
                emailBuilder.append(email.substring(index));
                email = emailBuilder.toString();
            }
        } catch (Exception e) {
        }
        return email;
    }

    /**
     * IP模糊显示，保留前两段，后两段显示为***
     */
    public static String blurIp(String ip) {
        if (TextUtils.isEmpty(ip)) {
            return "";
        }
        try {
            StringBuilder sb = new StringBuilder();
            int index = ip.indexOf(".");
            sb.append(ip.substring(0, index));
            int index2 = ip.indexOf(".", index + 1);
            sb.append(".").append(ip.substring(index + 1, index2)).append(".***.***");
            ip = sb.toString();
        } catch (Exception e) {
            ip = "***";
        }
        return ip;
    }

}
