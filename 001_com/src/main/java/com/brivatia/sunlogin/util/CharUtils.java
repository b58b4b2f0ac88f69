package com.brivatia.sunlogin.util;

import app.util.NameSortUtils;

/**
 * Character classes used to sort host names: Chinese characters, digits and Latin letters.
 */
public class CharUtils {

    /** A CJK unified ideograph (U+4E00 to U+9FA5). */
    public static boolean isChinese(char c) {
        return NameSortUtils.isChineseChar(c);
    }

    public static boolean isNum(char c) {
        return NameSortUtils.isDigit(c);
    }

    /** A Latin letter, either case. */
    public static boolean isAlphabetic(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }
}
