/*
 * Sorts beans in place by name. Header views come first. Beans that need no pinyin come next,
 * ordered by plain target string. The remaining beans are ordered by index tag, with empty tags
 * and "#" placed last. Ties on the tag fall to judgeSpecialStr, which compares the targets
 * character by character. It ranks characters by class (Chinese, digit, letter) and compares
 * Chinese characters by their pinyin from the Pinyin library.
 */
package com.brivatia.sunlogin.indexBar.sort;

import android.text.TextUtils;

import com.github.promeg.pinyinhelper.Pinyin;
import com.brivatia.sunlogin.indexBar.BaseIndexPinyinBean;
import com.brivatia.sunlogin.util.CharUtils;

import java.util.Collections;
import java.util.List;

public class HostNameSort implements IHostSort {

    @Override
    public void sort(List<? extends BaseIndexPinyinBean> source) {
        Collections.sort(source, (lhs, rhs) -> {
            if (!lhs.isHeaderView() && rhs.isHeaderView()) {
                return 1;
            } else if (lhs.isHeaderView() && !rhs.isHeaderView()) {
                return -1;
            }
            //不需要转拼音的排在前面
            if (!lhs.isNeedToPinyin() && rhs.isNeedToPinyin()) {
                return -1;
            } else if (lhs.isNeedToPinyin() && !rhs.isNeedToPinyin()) {
                return 1;
            } else if ((!lhs.isNeedToPinyin() && !rhs.isNeedToPinyin())) {
                return lhs.getTarget().compareTo(rhs.getTarget());
            } else if (lhs.isNeedToPinyin() && rhs.isNeedToPinyin()) {
                return comparePinyin(lhs, rhs);
            } else {
                return 0;
            }
        });
    }

    private int comparePinyin(BaseIndexPinyinBean lhs, BaseIndexPinyinBean rhs) {
        //拼音排序
        String lTag = lhs.getBaseIndexTag();
        String rTag = rhs.getBaseIndexTag();
        // Empty tags sort after non-empty ones, and two empty tags tie.
        if (TextUtils.isEmpty(lTag) && !TextUtils.isEmpty(rTag)) {
            return 1;
        } else if (!TextUtils.isEmpty(lTag) && TextUtils.isEmpty(rTag)) {
            return -1;
        } else if (TextUtils.isEmpty(lTag) && TextUtils.isEmpty(rTag)) {
            return 0;
        } else {
            // "#" sorts after every other non-empty tag.
            if (lTag.equals("#") && !rTag.equals("#")) {
                return 1;
            } else if (!lTag.equals("#") && rTag.equals("#")) {
                return -1;
            } else {
                if (!lTag.equals(rTag)) {
                    // Different tags are compared as strings, e.g. "A" before "B".
                    return lTag.compareTo(rTag);
                } else {
                    // The targets are passed rhs first, so a positive result from judgeSpecialStr
                    // places lhs after rhs.
                    return judgeSpecialStr(rhs.getTarget(), lhs.getTarget()); // 中文 字母 数字排序
                }
            }
        }
    }

    //    中文->英文->数字排序的前后顺序
    private int judgeSpecialStr(String lhsTarget, String rhsTarget) {
        // An empty first argument ranks before a non-empty one.
        if (TextUtils.isEmpty(lhsTarget) && !TextUtils.isEmpty(rhsTarget)) {
            return -1;
        } else if (!TextUtils.isEmpty(lhsTarget) && TextUtils.isEmpty(rhsTarget)) {
            return 1;
        } else if (TextUtils.isEmpty(lhsTarget) && TextUtils.isEmpty(rhsTarget)) {
            return 0;
        }
        // Case is ignored, so "Ab" and "aB" tie.
        if (rhsTarget.toLowerCase().equals(lhsTarget.toLowerCase())) {
            return 0;
        }
        // The argument that extends the other ranks first. Because comparePinyin reverses the
        // arguments, the shorter name ends up first in the list, e.g. "ab" before "abc".
        if (lhsTarget.toLowerCase().startsWith(rhsTarget.toLowerCase())) {
            return -1;
        }
        if (rhsTarget.toLowerCase().startsWith(lhsTarget.toLowerCase())) {
            return 1;
        }
        char[] lhsChars = lhsTarget.toLowerCase().toCharArray();
        char[] rhsChars = rhsTarget.toLowerCase().toCharArray();
        int count = Math.min(lhsChars.length, rhsChars.length);
        for (int i = 0; i < count; i++) {
            char lhsChar = lhsChars[i];
            char rhsChar = rhsChars[i];
            if (CharUtils.isChinese(lhsChar) && !CharUtils.isChinese(rhsChar)) {
                return 1;
            } else if (!CharUtils.isChinese(lhsChar) && CharUtils.isChinese(rhsChar)) {
                return -1;
            } else if (CharUtils.isChinese(lhsChar) && CharUtils.isChinese(rhsChar)) {
                //如果都为中文
                String t1 = Pinyin.toPinyin(lhsChar).toUpperCase();
                String t2 = Pinyin.toPinyin(rhsChar).toUpperCase();
                if (t2.compareTo(t1) != 0) {
                    return t2.compareTo(t1);
                }
            } else if (CharUtils.isNum(lhsChar) && !CharUtils.isNum(rhsChar)) {
                return 1;
            } else if (!CharUtils.isNum(lhsChar) && CharUtils.isNum(rhsChar)) {
                return -1;
            } else if (CharUtils.isAlphabetic(lhsChar) && !CharUtils.isAlphabetic(rhsChar)) {
                return 1;
            } else if (!CharUtils.isAlphabetic(lhsChar) && CharUtils.isAlphabetic(rhsChar)) {
                return -1;
            } else if ((CharUtils.isNum(lhsChar) && CharUtils.isNum(rhsChar)) || (CharUtils.isAlphabetic(lhsChar) && CharUtils.isAlphabetic(rhsChar))) {
                if (lhsChar != rhsChar) {
                    // Within digits or within letters, the higher char code returns -1.
                    return lhsChar > rhsChar ? -1 : 1;
                }
            } else {
                // Differing characters of no recognized class end the comparison as a tie.
                if (lhsChar != rhsChar) {
                    return 0;
                }
            }
        }
        return 0;

    }
}
