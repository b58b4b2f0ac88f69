/*
 * Orders a contact list in place: headers first, then online items before offline ones, with each
 * of these groups ordered by NameSortUtils.compareNames on getTarget().
 */
package app.contact.sort;

import app.util.NameSortUtils;

import java.util.Collections;
import java.util.List;

import com.brivatia.sunlogin.indexBar.BaseIndexPinyinBean;

public class TargetOnlineSorter implements ContactSorter {

	@Override
	public void sort(List<? extends BaseIndexPinyinBean> items) {
		Collections.sort(items, (BaseIndexPinyinBean o1, BaseIndexPinyinBean o2) -> compare(o1, o2));
	}

	private static int compare(BaseIndexPinyinBean o1, BaseIndexPinyinBean o2) {
		if (!o1.isHeaderView() && o2.isHeaderView()) {
			return 1;
		} else if (o1.isHeaderView() && !o2.isHeaderView()) {
			return -1;
		} else {
			if (o1.isOnline() && !o2.isOnline()) {
				return -1;
			} else if (!o1.isOnline() && o2.isOnline()) {
				return 1;
			} else {
				// The arguments are passed as (o2, o1), reversing whatever order compareNames
				// gives.
				return NameSortUtils.compareNames(o2.getTarget(), o1.getTarget());
			}
		}
	}

}
