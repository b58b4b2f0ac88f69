package com.brivatia.sunlogin.util;

import java.util.Locale;

import app.util.LocaleUtils;

/**
 * The app's language and region, from the default locale. The work is done by
 * app.util.LocaleUtils.
 */
public class LanguageUtils {

    public static String getLanguage() {
        return LocaleUtils.getLanguage2();
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    /**
     * Language tag for request headers and pages, such as "zh-CN", "zh-TW" or "en".
     */
    public static String getLang() {
        return LocaleUtils.getLanguageTag();
    }

    /**
     * Key of the current language in the server's multi-language texts: "zh_CN", "zh_TW" or "en".
     */
    public static String getLanguageKey() {
        return LocaleUtils.getChineseLocale();
    }

    public static String getLanguageParams() {
        return LocaleUtils.getLocaleCode();
    }

    public static boolean isChinese() {
        return LocaleUtils.isChineseLanguage();
    }

    public static boolean isChineseLanguage() {
        return LocaleUtils.isChineseLanguage();
    }

    public static boolean isLangCN() {
        return LocaleUtils.isSimplifiedChinese();
    }

    public static boolean isLangTW() {
        return LocaleUtils.isTraditionalChinese();
    }

    public static boolean isSimplifiedChinese() {
        return LocaleUtils.isSimplifiedChinese();
    }

    public static boolean isTraditionalChinese() {
        return LocaleUtils.isTraditionalChinese();
    }

    public static boolean isTraditionalRegion() {
        return LocaleUtils.isTraditionalRegion();
    }

    public static boolean isChineseChar(char c) {
        return LocaleUtils.isChineseChar(c);
    }
}
