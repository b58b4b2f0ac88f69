/*
 * Derives language, region and locale strings from the JVM default Locale, and SIM details from
 * TelephonyManager. Most helpers build on getLanguageTag, which adds a region only for zh-CN,
 * zh-TW, pt-BR and pt-PT, or on isTraditionalRegion, which treats zh with TW, HK or MO as
 * Traditional. The formats differ by method: getLanguageTag uses hyphens ("zh-CN"), the locale
 * methods use underscores ("zh_CN"), and getRegionCode returns lowercase codes. Nothing is cached,
 * so each call reads Locale.getDefault() afresh.
 */
package app.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class LocaleUtils {
    public static final String TAG = "r7";
    public static final String LANG_ZH_CN = "zh-CN";
    public static final String LANG_ZH_TW = "zh-TW";
    public static final String LANG_ZH = "zh";
    public static final String LANG_EN = "en";
    public static final String LOCALE_ZH_CN = "zh_CN";
    public static final String LOCALE_ZH_TW = "zh_TW";
    public static final String LANG_JA = "ja";
    public static final String LANG_KO = "ko";
    public static final String LANG_VI = "vi";
    public static final String REGION_TW = "TW";
    public static final String REGION_HK = "HK";
    public static final String REGION_MO = "MO";


    public static String getCountryCode() {
        // Fixed value, independent of the device locale or SIM.
        return "CN";
    }

    public static String getAppLocale() {
        return getChineseLocale();
    }

    /**
     * Only the language is consulted, so every zh variant, including zh_CN, maps to "zh_TW". ja,
     * ko and vi pass through, and everything else becomes "en".
     */
    public static String getLanguageLocale() {
        String language = getLanguage2();
        String locale;
        if (LANG_ZH.equals(language)){
            locale = LOCALE_ZH_TW;
        }else if (LANG_JA.equals(language)){
            locale = LANG_JA;
        }else if (LANG_KO.equals(language)){
            locale = LANG_KO;
        }else if (LANG_VI.equals(language)){
            locale = LANG_VI;
        }else {
            locale = LANG_EN;
        }
        return locale;
    }

    public static String getLanguage2() {
        return Locale.getDefault().getLanguage();
    }


    public static String getLanguageTag() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        // The country is lowercased, so the comparisons below use lowercase literals. Other zh or
        // pt regions fall through with the bare language, for example zh_HK gives "zh" and en_US
        // gives "en".
        String country = locale.getCountry().toLowerCase();
        if (LANG_ZH.equals(language)) {
            if ("cn".equals(country)) {
                language = LANG_ZH_CN;
            } else if ("tw".equals(country)) {
                language = LANG_ZH_TW;
            }
        } else if ("pt".equals(language)) {
            if ("br".equals(country)) {
                language = "pt-BR";
            } else if ("pt".equals(country)) {
                language = "pt-PT";
            }
        }
        return language;
    }

    public static String getLocaleCode() {
        String language;
        // Simplified is tested first. Traditional covers zh with TW, HK or MO, so zh_HK yields
        // "zh_TW", while zh_SG falls to "en".
        if (isSimplifiedChinese()) {
            language = LOCALE_ZH_CN;
        } else if (isTraditionalRegion()) {
            language = LOCALE_ZH_TW;
        } else {
            language = LANG_EN;
        }

        return language;
    }

    public static String getRegionCode() {
        String region;
        // Same decision order as getLocaleCode, but with lowercase two-letter results: zh_CN gives
        // "cn", zh_MO gives "tw" and anything else gives "en".
        if (isSimplifiedChinese()) {
            region = "cn";
        } else if (isTraditionalRegion()) {
            region = "tw";
        } else {
            region = "en";
        }
        return region;
    }

    public static String getChineseLocale() {
        String locale;
        if (isChineseLanguage()) {
            // Any zh locale that is not exactly zh-CN counts as Traditional here, so zh_SG gives
            // "zh_TW", unlike getLocaleCode.
            locale = isSimplifiedChinese() ? LOCALE_ZH_CN : LOCALE_ZH_TW;
        } else {
            locale = LANG_EN;
        }
        return locale;
    }

    public static String getSimOperator(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns null both when the service is absent and when the call throws, so callers must
        // handle null.
        if (manager == null) return null;
        try {
            return manager.getSimOperator();
        } catch (Exception e) {
            return null;
        }
    }


    public static boolean isSimChina(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (null == manager){
            return false;
        }
        String simCountryIso = manager.getSimCountryIso();

        // The ISO code is uppercased with Locale.US so the match does not depend on the device
        // locale's case rules.
        if (!TextUtils.isEmpty(simCountryIso) && simCountryIso.toUpperCase(Locale.US).contains("CN")) {
            return true;
        }
        return false;
    }


    public static boolean isLocaleChina() {
        String country = Locale.getDefault().getCountry();
        if (!TextUtils.isEmpty(country) && country.toUpperCase(Locale.US).contains("CN")) {
            return true;
        }
        return false;
    }


    public static boolean isChinaMobile(Context context) {
        String simOperator = getSimOperator(context);
        // isNullOrEmpty filters null and placeholder values before the "460" prefix test.
        return !isNullOrEmpty(simOperator) && simOperator.startsWith("460");
    }

    public static boolean isChineseLanguage() {
        String language = getLanguage2();
        return LANG_ZH.equals(language);
    }

    public static boolean isChineseChar(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        // Punctuation, symbol and halfwidth/fullwidth blocks are included as well as ideograph
        // blocks, so a fullwidth comma '，' or an em dash returns true.
        return (block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || block == Character.UnicodeBlock.GENERAL_PUNCTUATION

        );
    }


    public static boolean isNotSimplifiedChinese() {
        String tag = getLanguageTag();
        // An empty tag makes both this and isSimplifiedChinese false, so the two are not exact
        // opposites.
        return !TextUtils.isEmpty(tag) && !LANG_ZH_CN.equals(tag.trim());
    }

    public static boolean isSimplifiedChinese() {
        String tag = getLanguageTag();
        return !TextUtils.isEmpty(tag) && tag.trim().equals(LANG_ZH_CN);
    }

    public static boolean isTraditionalChinese() {
        String tag = getLanguageTag();
        return !TextUtils.isEmpty(tag) && tag.trim().equals(LANG_ZH_TW);
    }

    public static boolean isNullOrEmpty(String simOperator) {
        // Any value containing "null" in any case, such as "NULL", is treated as empty too.
        return simOperator == null || simOperator.equals("") || simOperator.toLowerCase(Locale.US).contains("null");
    }

    public static boolean isTraditionalRegion(){
        String region = Locale.getDefault().getCountry();
        // The region comparison is case-sensitive against the uppercase constants, as
        // Locale.getCountry() normally returns them.
        return LANG_ZH.equals(getLanguage2()) && (REGION_TW.equals(region)
                || REGION_HK.equals(region)
                || REGION_MO.equals(region));
    }


}
