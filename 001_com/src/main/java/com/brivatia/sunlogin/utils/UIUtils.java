package com.brivatia.sunlogin.utils;

import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.security.SecureRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UIUtils {
    /**
     * Each character is a SecureRandom digit 0-9, and leading zeros are kept, so generateRandom(4)
     * can give "0731". Zero or negative length gives "".
     */
    public static String generateRandom(int length) {
        String result = "";
        StringBuilder strRand = new StringBuilder();
        SecureRandom rand = new SecureRandom();
        if (length > 0) {
            int x = 0;
            for (int i = 0; i < length; i++) {
                x = rand.nextInt(10);
                strRand.append(x);
            }
            result = strRand.toString();
        }
        return result;
    }

    public static String getLocalMacAddress() {
        String result = null;
        String str = "";
        try {
            // Returns the trimmed first line of the wlan0 address file. Returns null if no line is
            // read or an IOException occurs.
            Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);

            for (; null != str; ) {
                str = input.readLine();
                if (str != null) {
                    result = str.trim();// 去空格
                    break;
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public static String getSerialNumber() {
        return Build.SERIAL;
    }

    /**
     * The id is the MD5 of mac + serial. When both are empty, 16 random digits are used, so the id
     * then differs from call to call.
     */
    public static String getDeviceUniqueId() {
        String gid = "";
        String mac = getLocalMacAddress();
        if (TextUtils.isEmpty(mac)) {
            mac = "";
        }

        gid += mac;

        String serialNumber = getSerialNumber();
        if (TextUtils.isEmpty(serialNumber)) {
            serialNumber = "";
        }

        gid += serialNumber;

        if (TextUtils.isEmpty(gid)) {
            String fromDeviceId;
            if (TextUtils.isEmpty(gid)) {
                fromDeviceId = generateRandom(16);
                gid += fromDeviceId;
            }
        }

        return MD5.string2Md5(gid);
    }

    /**
     * 验证是否为4位数字
     */
    public static boolean checkCode(String code) {
        // Exactly four ASCII digits; "0427" passes, while "427" and "04271" fail.
        String reg = "^[0-9]{4}$";
        return check(code, reg);
    }

    /**
     * 检查带验证的字符串，根据传入的正则进行验证
     */
    private static boolean check(String info, String reg) {
        // Any exception, such as a null input, gives false.
        boolean flag = false;
        try {
            Pattern pattern = Pattern.compile(reg);
            Matcher matcher = pattern.matcher(info);
            flag = matcher.matches();
        } catch (Exception e) {
        }
        return flag;
    }

    /**
     * 取后九位，固定风格
     */
    public static String getMiteBex(String miteBex) {
        // For example, "1234567890" becomes "234567890". A 9-character code is kept, a shorter one
        // is returned as is, and null becomes "".
        if (!TextUtils.isEmpty(miteBex) && miteBex.length() > 9) {
            miteBex = miteBex.substring(miteBex.length() - 9, miteBex.length());
        } else if (!TextUtils.isEmpty(miteBex) && miteBex.length() == 9) {

        } else {
            if (TextUtils.isEmpty(miteBex)) {
                miteBex = "";
            }
        }
        return miteBex;
    }

}
