// Stand-in for TinyPinyin (com.github.promeg.pinyinhelper, not served here): the pinyin of a Chinese character,
// in upper case, through the platform's ICU Han-Latin transliterator; any other character comes back as itself.
package com.github.promeg.pinyinhelper;

import android.icu.text.Transliterator;

public final class Pinyin {

    private static Transliterator sTransliterator;
    private static boolean sUnavailable;

    private Pinyin() {
    }

    public static boolean isChinese(char c) {
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
    }

    public static String toPinyin(char c) {
        if (!isChinese(c)) {
            return String.valueOf(c);
        }
        Transliterator t = transliterator();
        if (t == null) {
            return String.valueOf(c);
        }
        String latin = t.transliterate(String.valueOf(c)).trim();
        return latin.isEmpty() ? String.valueOf(c) : latin.toUpperCase(java.util.Locale.ROOT);
    }

    public static String toPinyin(String text, String separator) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            if (i > 0 && separator != null) {
                sb.append(separator);
            }
            sb.append(toPinyin(text.charAt(i)));
        }
        return sb.toString();
    }

    private static synchronized Transliterator transliterator() {
        if (sTransliterator == null && !sUnavailable) {
            try {
                sTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            } catch (RuntimeException | LinkageError e) {
                sUnavailable = true;
            }
        }
        return sTransliterator;
    }
}
