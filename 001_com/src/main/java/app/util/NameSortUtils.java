/*
 * Compares two names case-insensitively, returning a positive number when name1 is the greater.
 * Empty names are the smallest, and a name that extends the other is the smaller. Otherwise the
 * first differing position decides: digits beat non-digits, letters beat other characters, and
 * Chinese characters beat the rest. Characters of the same kind compare in reverse character or
 * pinyin order.
 */
package app.util;

import android.text.TextUtils;

import com.github.promeg.pinyinhelper.Pinyin;

/**
 * 比较排序工具类
 */
public class NameSortUtils {

    /**
     * 判断是否为字母
     */
    public static boolean isLetter(char c) {
        return Character.isLowerCase(c) || Character.isUpperCase(c);
    }

    /**
     * 判断是否为汉字
     */
    public static boolean isChineseChar(char c) {
        // These bounds are the range this code treats as Chinese characters; anything outside them
        // counts as non-Chinese.
        return c >= 0x4E00 && c <= 0x9FA5;
    }

    /**
     * 判断是否为数字
     */
    public static boolean isDigit(char c) {
        return Character.isDigit(c);
    }

    /**
     * 比较名称
     */
    public static int compareNames(String name1, String name2) {
        if (TextUtils.isEmpty(name1) && !TextUtils.isEmpty(name2)) {
            return -1;
        } else if (!TextUtils.isEmpty(name1) && TextUtils.isEmpty(name2)) {
            return 1;
        } else if (TextUtils.isEmpty(name1) && TextUtils.isEmpty(name2)) {
            return 0;
        }
        // 包含关系，长的在前面
        if (name2.toLowerCase().equals(name1.toLowerCase())) {
            return 0;
        } else if (name1.toLowerCase().startsWith(name2.toLowerCase())) {
            return -1;
        } else if (name2.toLowerCase().startsWith(name1.toLowerCase())) {
            return 1;
        }
        // 非包含关系，比较相同长度的字符串，不相同的顺序返回
        char[] chars1 = name1.toLowerCase().toCharArray();
        char[] chars2 = name2.toLowerCase().toCharArray();
        int length = Math.min(chars1.length, chars2.length);
        for (int i = 0; i < length; i++) {
            char char1 = chars1[i];
            char char2 = chars2[i];
            // 数字 > 非数字
            if (isDigit(char1) && !isDigit(char2)) {
                return 1;
            } else if (!isDigit(char1) && isDigit(char2)) {
                return -1;
            }
            // 字母 > 非字母
            if (isLetter(char1) && !isLetter(char2)) {
                return 1;
            } else if (!isLetter(char1) && isLetter(char2)) {
                return -1;
            }
            // 同为数字或字母，返回较大的在前面
            if ((isDigit(char1) && isDigit(char2)) || (isLetter(char1) && isLetter(char2))) {
                if (char1 != char2) {
                    // For example, 'a' against 'b' gives 1, so the lower character makes its name
                    // the greater.
                    return char1 <= char2 ? 1 : -1;
                }
            } else {
                // 汉字 > 非汉字
                if (isChineseChar(char1) && !isChineseChar(char2)) {
                    return 1;
                } else if (!isChineseChar(char1) && isChineseChar(char2)) {
                    return -1;
                }
                // 汉字根据拼音对比
                if (isChineseChar(char1) && isChineseChar(char2)) {
                    // Characters with the same pinyin tie here, and the comparison moves on to the
                    // next position.
                    String pinyin1 = Pinyin.toPinyin(char1).toUpperCase();
                    String pinyin2 = Pinyin.toPinyin(char2).toUpperCase();
                    if (pinyin2.compareTo(pinyin1) != 0) {
                        return pinyin2.compareTo(pinyin1);
                    }
                }
            }
        }
        // Reached when every shared position ties, as in "a-" against "a_", since symbols other
        // than letters, digits and Chinese characters never decide.
        return 0;
    }

}
