package app.util;

import android.text.TextUtils;

public class MaskUtils {

    public static final String MASK_CHAR = "*";

    /**
     * IP地址掩码处理<br/>
     * 例：mask("192.168.1.200") ==> "192.168.***.***"
     *
     * @param ip ip地址
     * @return 掩码结果
     */
    public static String maskIpAddress(String ip) {
        if (TextUtils.isEmpty(ip)) {
            return "";
        }
        try {
            // Only the first two octets are kept. With fewer than two dots, substring throws and
            // the whole input is masked, e.g. "10.0" gives "***".
            final int index = ip.indexOf(".");
            ip = ip.substring(0, index) + "." + ip.substring(index + 1, ip.indexOf(".", index + 1)) + ".***.***";
        } catch (Exception ignored) {
            ip = "***";
        }
        return ip;
    }

    /**
     * 邮箱掩码处理<br/>
     * 例：mask("user123@mail.example") ==> "use****@mail.example"
     *
     * @param email 原邮箱
     * @return 掩码结果
     */
    public static String maskEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return "";
        }
        try {
            //截取@前面的用户ID
            int index = email.indexOf("@");
            // Local parts of 3 characters or fewer are left unmasked, e.g. "abc@x".
            if (index > 3) {
                StringBuilder result = new StringBuilder();
                result.append(email, 0, 3);
                // Example: "user123@" has index 7, giving "use" plus 4 stars.
                for (int i = 3; i < index; i++) {
                    result.append(MASK_CHAR);
                }
                result.append(email.substring(index));
                email = result.toString();
            }
            return email;
        } catch (Exception ignored) {
            return email;
        }
    }

    /**
     * 手机号掩码处理<br/>
     * 例：mask("12345678901") ==> "123****8901"
     *
     * @return 掩码结果
     */
    public static String maskPhone(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            return "";
        }
        try {
            if (mobile.length() >= 11) {
                // Each word character with at least 3 before and 4 after becomes a star. For 11
                // digits that is positions 3 to 6. A 13-digit input gets 6 stars, and shorter
                // inputs are returned as is.
                mobile = mobile.replaceAll("(?<=\\w{3})\\w(?=\\w{4})", MASK_CHAR);
            }
            return mobile;
        } catch (Exception ignored) {
            return mobile;
        }
    }
}
