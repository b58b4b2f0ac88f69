package com.brivatia.sunlogin.bean.file;

import android.icu.text.Transliterator;

/**
 * Chinese characters to pinyin, for matching file names by their spelling: each Chinese
 * character becomes its toneless lower-case pinyin, other characters stay as they are.
 */
public class CharacterParser {
    private static CharacterParser instance;
    private final Transliterator transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");

    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    public String getSelling(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                builder.append(transliterator.transliterate(String.valueOf(c)).trim());
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }
}
