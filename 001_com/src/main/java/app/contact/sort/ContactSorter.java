/*
 * Common contract for the contact sorters: each reorders the given list in place.
 */
package app.contact.sort;

import java.util.List;

import com.brivatia.sunlogin.indexBar.sort.IHostSort;

import com.brivatia.sunlogin.indexBar.BaseIndexPinyinBean;

public interface ContactSorter extends IHostSort {
	void sort(List<? extends BaseIndexPinyinBean> items);
}
