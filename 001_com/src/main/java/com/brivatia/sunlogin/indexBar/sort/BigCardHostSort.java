/*
 * Sorts host beans in place. Header views come first. Beans that need no pinyin come next, ordered
 * by target string. The rest are ordered online before offline, and within each group by the later
 * online date first. The comparator matches the one in HostStateSort.
 */
package com.brivatia.sunlogin.indexBar.sort;

import com.brivatia.sunlogin.indexBar.BaseIndexPinyinBean;

import java.util.Collections;
import java.util.List;

public class BigCardHostSort implements IHostSort {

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
            } else if (!lhs.isNeedToPinyin() && !rhs.isNeedToPinyin()) {
                return lhs.getTarget().compareTo(rhs.getTarget());
            } else {
                if (lhs.isOnline() && !rhs.isOnline()) {
                    return -1;
                } else if (!lhs.isOnline() && rhs.isOnline()) {
                    return 1;
                } else {
                    // The arguments are swapped so that a larger date sorts first, e.g. 200 before
                    // 100.
                    return Long.compare(rhs.getOnlineDate(), lhs.getOnlineDate());
                }
            }
        });
    }

}
