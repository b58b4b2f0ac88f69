/*
 * Strategy that reorders a list of BaseIndexPinyinBean items.
 */
package com.brivatia.sunlogin.indexBar.sort;

import com.brivatia.sunlogin.indexBar.BaseIndexPinyinBean;

import java.util.List;

public interface IHostSort {
    void sort(List<? extends BaseIndexPinyinBean> source);

}
