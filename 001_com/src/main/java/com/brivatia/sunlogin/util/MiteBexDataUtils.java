/*
 * Static helpers for short codes: a random digit string of a given length, a check that a code is
 * exactly four digits, and trimming a code to its last nine characters.
 */
package com.brivatia.sunlogin.util;

import android.text.TextUtils;

import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MiteBexDataUtils {

    /**
     * A length of zero or less gives an empty string. Otherwise each character comes from
     * nextInt(10), so for example a length of 4 yields four digits from 0 to 9.
     */
    public static String generateRandom(int length) {
        String result = "";
        StringBuilder builder = new StringBuilder();
        Random random = new Random();
        if (length > 0) {
            for (int i = 0; i < length; i++) {
                int rand = random.nextInt(10);
                builder.append(rand);
            }
            result = builder.toString();
        }
        return result;
    }



    /**
     * True only for exactly four ASCII digits; "1234" passes, while "123" and "12345" fail.
     */
    public static boolean checkCode(String code) {
        String rULByPattern = "^[0-9]{4}$";
        return check(code, rULByPattern);
    }

    /**
     * Any exception, including the one from a null input, leaves the result false.
     */
    private static boolean check(String input, String regex) {
        boolean isSuccess = false;
        Pattern p;
        Matcher m;
        try {
            p = Pattern.compile(regex);
            m = p.matcher(input);
            isSuccess = m.matches();
        } catch (Exception e) {
        }
        return isSuccess;
    }


    // Keeps only the last 9 characters of a longer code
    public static String getMiteBex(String miteBex) {
        String code = "";
        // Null or empty input gives "". An 11-character "ab123456789" gives "123456789". Nine
        // characters or fewer are returned unchanged.
        if (!TextUtils.isEmpty(miteBex) && miteBex.length() > 9) {
            code = miteBex.substring(miteBex.length() - 9, miteBex.length());
        } else if (!TextUtils.isEmpty(miteBex) && miteBex.length() == 9) {
            code = miteBex;
        } else if (!TextUtils.isEmpty(miteBex)) {
            code = miteBex;
        }
        return code;
    }


}
